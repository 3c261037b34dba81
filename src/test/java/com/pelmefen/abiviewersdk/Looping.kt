/*
 * Helpers that let Robolectric tests work with real background threads. waitFor repeatedly drains
 * the paused main looper and polls a condition, and the tests build every wait on it. Other
 * helpers prepare the host before activities run by binding the download service and resetting
 * FileProvider's cache. Some lay out and tap RecyclerView rows with synthetic touch events or draw
 * views into bitmaps. The purchase helpers set and clear the billing test purchase and the
 * wallet's play token.
 */
package com.pelmefen.abiviewersdk

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelmefen.abiviewersdk.issue.download.IssueDownloadManagerService
import com.pelmefen.abiviewersdk.sdk.magazineChooser.ChoiceMagazineActivity
import com.pelmefen.abiviewersdk.sdk.magazineManager.MagazineDataManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper while background work (HTTP, downloads) goes on, until [done] holds or [seconds] pass. */
fun <T : Any> waitFor(seconds: Int = 30, done: () -> T?): T {
    // The deadline uses real wall-clock time, because the HTTP and download work runs on real
    // threads.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (true) {
        // Runs every task posted to the main looper, so results posted by background threads
        // arrive before the condition is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // A non-null result ends the wait and is returned; null means keep waiting, which is why
        // callers turn false into null with takeIf.
        done()?.let { return it }
        // check throws IllegalStateException on timeout, which CatalogTest's awaitRows catches to
        // give a clearer message.
        check(System.currentTimeMillis() < end) { "timed out after $seconds s" }
        // With the default 30 s this allows about 600 rounds of draining and checking.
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
    // The service is only created, and onBind receives an empty Intent.
    val service = org.robolectric.Robolectric.buildService(IssueDownloadManagerService::class.java).create().get()
    // From now on, a bindService for this component gets this binder.
    shadowOf(app).setComponentNameAndServiceForBindService(
        android.content.ComponentName(app, IssueDownloadManagerService::class.java), service.onBind(android.content.Intent()))
}

/** [view] drawn into a new bitmap of its size. */
fun draw(view: View): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

/** Brings row [position] into view. */
fun row(rv: RecyclerView, position: Int): View {
    // scrollToPosition only requests a layout; measuring and laying out at the current size makes
    // the row's view exist at once.
    rv.scrollToPosition(position)
    rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(rv.height, View.MeasureSpec.EXACTLY))
    rv.layout(rv.left, rv.top, rv.right, rv.bottom)
    // Throws when the position is still not laid out, for example the -1 that chooseMagazine
    // passes for an unknown id.
    return rv.layoutManager!!.findViewByPosition(position)!!
}

/** Taps row [position] as a finger would. */
fun tapRow(rv: RecyclerView, position: Int) {
    val row = row(rv, position)
    // Row coordinates are relative to the RecyclerView, which is the frame the touch events are
    // dispatched in.
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val t = SystemClock.uptimeMillis()
    // A down and an up at the same point 10 ms apart make a tap, not a scroll or a long press, and
    // go through the RecyclerView's own touch handling.
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0))
    // Runs the click that the view posts after the up event.
    ShadowLooper.idleMainLooper()
}

/** The magazine chooser the first start opens ([intent]): taps magazine [id]; returns what the chooser starts. */
fun chooseMagazine(intent: Intent, id: String): Intent? {
    val chooser = Robolectric.buildActivity(ChoiceMagazineActivity::class.java, intent).setup().get()
    // indexOfFirst gives -1 when no magazine has this id.
    val position = MagazineDataManager.getInstance().magazines!!.indexOfFirst { it.magazineId == id }
    tapRow(chooser.findViewById(R.id.choose_recycler), position)
    // Null when the tap started nothing.
    return shadowOf(chooser).nextStartedActivity
}

/** A purchase of [sku] for the billing stand-in's test hook, BillingClient.setTestPurchase. */
fun storePurchase(sku: String) = com.android.billingclient.api.Purchase("""{"orderId":"GPA.test-${System.nanoTime()}",
    "productId":"$sku","purchaseTime":1700000000000,"purchaseToken":"token-$sku",
    "packageName":"${org.robolectric.RuntimeEnvironment.getApplication().packageName}"}""", "signature")

/** The store and the wallet forget the test's purchases, so that other tests find the paid issues locked. */
fun forgetPurchases() {
    // Clears the billing test purchase.
    com.android.billingclient.api.BillingClient.setTestPurchase(null)
    // Drops the wallet's play token, so issues unlocked by a purchase become locked again.
    com.pelmefen.abiviewersdk.entitlements.EntitlementsManager.instance.deleteTokenForSource("play")
}
