package com.pelmefen.abiviewersdk

import android.os.Looper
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
