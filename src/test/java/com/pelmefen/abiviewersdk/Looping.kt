package com.pelmefen.abiviewersdk

import android.os.Looper
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManagerService
import org.robolectric.Shadows.shadowOf

/** Runs the main looper while background work (HTTP, downloads) goes on, until [done] holds or [seconds] pass. */
fun <T : Any> waitFor(seconds: Int = 30, done: () -> T?): T {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        done()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out after $seconds s" }
        Thread.sleep(50)
    }
}

/**
 * Per-test host setup. Robolectric creates no service on bindService: creates the download service and hands its binder
 * to binders, as the system does. FileProvider keeps each authority's roots in a static cache, which would still name an
 * earlier test's app dirs: clears it.
 */
fun hostApp() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    val service = org.robolectric.Robolectric.buildService(IssueDownloadManagerService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(
        android.content.ComponentName(app, IssueDownloadManagerService::class.java), service.onBind(android.content.Intent()))
}
