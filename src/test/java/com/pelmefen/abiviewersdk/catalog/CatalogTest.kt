/*
 * Runs the catalog screens against the stub server: the Home tabs and their rows, a reload
 * answered with 304, a failed fetch, the summary web page and the purchase screen's buy flow. Rows
 * are read as "title | state" strings and matched against regexes by awaitRows, which polls
 * through waitFor. Readability checks render views into bitmaps and sample pixels in the padding
 * next to the text. Tests that start downloads or purchases destroy their screens and clear
 * purchases, so later tests start from locked issues.
 */
package com.pelmefen.abiviewersdk.catalog

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.BillingClient
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.StubServer
import com.pelmefen.abiviewersdk.draw
import com.pelmefen.abiviewersdk.forgetPurchases
import com.pelmefen.abiviewersdk.storePurchase
import com.pelmefen.abiviewersdk.billing.IPurchaseManagerCallbacks
import com.pelmefen.abiviewersdk.billing.PurchasesManager
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.listeners.OnCatalogDataSetChangeListener
import com.pelmefen.abiviewersdk.catalog.ws.CatalogDownloadManager
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogIssueSummaryActivity
import com.pelmefen.abiviewersdk.sdk.catalog.activity.PurchaseLimboActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderActivity
import com.pelmefen.abiviewersdk.hostApp
import com.pelmefen.abiviewersdk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CatalogTest {

    /**
     * The catalog screen fetches the catalog; Home's "Today" tab lists the newest issue, "Previous issues" the older
     * ones by date, each with its label and state (a paid issue without a store price says "Buy"), each white title on
     * the item's dark gradient. A reload with nothing changed gets 304: the catalog file is not
     * rewritten and the issues stay listed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun homeTabsListTheFetchedIssuesAndAnUnchangedReloadKeepsThem() {
        StubServer.ensureRunning()
        // One entry per finished update, holding its changed flag.
        val fetches = mutableListOf<Boolean>()
        val listener = object : OnCatalogDataSetChangeListener {
            override fun onUpdateStart() {}
            override fun onUpdateFinish(changed: Boolean) { fetches += changed }
        }
        // Registered before the activity starts so that the first fetch is recorded; removed in
        // finally because the manager outlives the test.
        CatalogDataManager.getInstance().addOnDataSetChangeListener(listener)
        hostApp()
        try {
            val activity = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
            val decor = activity.window.decorView
            waitFor { fetches.takeIf { it.isNotEmpty() } }
            assertEquals(listOf(true), fetches)
            assertTrue(texts(decor).containsAll(listOf("Today", "Previous issues", "The catalog is up to date")))
            // For example, "Summit Review 1 - Feb 20, 2024 | Buy" matches.
            awaitRows(decor, "Summit Review 1 - (Feb|Mar) \\d+, 2024 \\| Buy")
            assertTitlesReadable(decor)

            // Page 1 is the second tab, "Previous issues".
            decor.findViewById<ViewPager2>(R.id.ctl_newsstand_magazine_view_pager).currentItem = 1
            awaitRows(decor, "Harbour Gazette 2 - Feb 1\\d, 2024 \\| (Download|Read)")
            assertTitlesReadable(decor)
            decor.findViewById<View>(R.id.select_date_container).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            awaitRows(decor, "Harbour Gazette 1 - Jan 1\\d, 2024 \\| (Download|Read)")

            val catalogFile = FileManager.getInstance().getDownloadedCatalogFile(
                CatalogDataManager.getInstance().configuration.appId.toString(), "full", false)
            // Stamps a known old time on the file so that a rewrite would show up as a new
            // modification time.
            assertTrue(catalogFile.setLastModified(1_000_000_000_000))
            shadowOf(activity).clickMenuItem(R.id.catalog_fragment_reload)
            waitFor { fetches.takeIf { it.size == 2 } }
            // The 304 reload also reports true to the listener; that nothing was rewritten is
            // shown by the timestamp below.
            assertEquals(listOf(true, true), fetches)
            assertEquals(1_000_000_000_000, catalogFile.lastModified())
            awaitRows(decor, "Harbour Gazette 1 - Jan 1\\d, 2024 \\| (Download|Read)")
        } finally {
            CatalogDataManager.getInstance().removeOnDataSetChangeListener(listener)
        }
    }

    /** With the catalog service unreachable the fetch fails and Home shows the failure message. */
    @Test
    fun aFetchAgainstAStoppedServerShowsTheFailureMessage() {
        // The routes read the base URL once per process, so the stopped server is set on them.
        val routes = CatalogDownloadManager.getInstance().wsClientRoutes
        val baseUrl = routes.baseURL
        // Binding port 0 gets a free port, and the socket is closed at once, so nothing listens
        // there.
        routes.baseURL = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        hostApp()
        try {
            val decor = Robolectric.buildActivity(CatalogActivity::class.java).setup().get().window.decorView
            waitFor { texts(decor).find { it == "The catalog could not be updated" } }
        } finally {
            // Restored so that later tests in this process reach the stub server again.
            routes.baseURL = baseUrl
        }
    }

    /** The issue summary screen loads the issue's summary page from the server. */
    @Test
    fun summaryScreenLoadsTheIssueSummaryPage() {
        StubServer.ensureRunning()
        val intent = Intent(RuntimeEnvironment.getApplication(), CatalogIssueSummaryActivity::class.java)
            .putExtra(CatalogIssueSummaryActivity.EXTRA_ISSUE_ID, "hg-2024-01")
        val activity = Robolectric.buildActivity(CatalogIssueSummaryActivity::class.java, intent).setup().get()
        // The shadow only records the URL; the page is fetched directly below.
        val url = shadowOf(activity.findViewById<WebView>(R.id.ctl_issue_summary_webview)).lastLoadedUrl
        assertTrue(url, url.startsWith(StubServer.url + "issue/hg-2024-01/summary/summary.html?"))
        // Confirms that the server actually serves a page for that URL.
        val page = (URL(url).openConnection() as HttpURLConnection).inputStream.bufferedReader().readText()
        assertTrue(page, page.contains("Harbour Gazette 1"))
    }

    /**
     * Tapping the paid issue on Home opens its purchase screen, which offers "Buy this issue" (the stand-in store gives no
     * price); an unpaid buy leaves it locked; a purchase the test sets is redeemed, the issue downloads and the reader opens.
     * The button's label reads on its state's background, "Buy this issue" as "Read".
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun purchaseScreenBuysThePaidIssue() {
        StubServer.ensureRunning()
        hostApp()
        val catalog = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
        awaitRows(catalog.window.decorView, "Summit Review 1 - (Feb|Mar) \\d+, 2024 \\| Buy")
        // The first cover on Home is the Today issue, the paid Summit Review one.
        catalog.findViewById<View>(R.id.ctl_newsstand_magazine_grid_item_image_view).performClick()
        val intent = waitFor { shadowOf(catalog).nextStartedActivity }
        val screen = Robolectric.buildActivity(PurchaseLimboActivity::class.java, intent).setup()
        val activity = screen.get()
        val button = activity.findViewById<TextView>(R.id.issue_state_btn)
        waitFor { button.text.toString().takeIf { it == "Buy this issue" } }
        assertReadable(button)
        val calls = mutableListOf<String>()
        // Records each called method's name; Boolean methods get true because a proxy must not
        // return null for a primitive return type.
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPurchaseManagerCallbacks::class.java)) { _, method, _ ->
            calls += method.name; true.takeIf { method.returnType == Boolean::class.javaPrimitiveType } } as IPurchaseManagerCallbacks
        PurchasesManager.getInstance().registerCallbacks(recorder)
        BillingClient.setTestPurchase(null)
        button.performClick()
        waitFor { calls.takeIf { "onItemPurchaseCanceled" in it } }
        assertEquals("Buy this issue", button.text.toString())
        // The canceled flow must leave the issue unauthorised.
        assertEquals(false, CatalogDataManager.getInstance().getIssueById(activity, "sr-2024-01")!!.authorization)
        BillingClient.setTestPurchase(storePurchase("sr_issue_2024_01"))
        button.performClick()
        // Once paid, the issue downloads and the purchase screen starts the reader.
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(ReaderActivity::class.java.name, next.component!!.className)
        assertEquals("sr-2024-01", next.getStringExtra(ReaderActivity.EXTRA_ISSUE_ID))
        PurchasesManager.getInstance().unregisterCallbacks(recorder)
        // Destroyed so that it starts no further work in later tests.
        screen.pause().stop().destroy()
        // Reopened with the same intent, the screen now offers "Read".
        val again = Robolectric.buildActivity(PurchaseLimboActivity::class.java, intent).setup()
        val readButton = again.get().findViewById<TextView>(R.id.issue_state_btn)
        waitFor { readButton.text.toString().takeIf { it == "Read" } }
        assertReadable(readButton)
        again.pause().stop().destroy()
        forgetPurchases()
    }

    /** Waits until the shown issue items ("label | state") match [expected], in order. */
    private fun awaitRows(root: View, vararg expected: String) {
        // Patterns must match a whole row, not part of it.
        val wanted = expected.map(::Regex)
        try {
            // Waits until the number of rows and each row's text match, in order.
            waitFor(20) { rows(root).takeIf { r -> r.size == wanted.size && r.zip(wanted).all { (s, w) -> w.matches(s) } } }
        } catch (e: IllegalStateException) {
            // Replaces waitFor's timeout message with the expected and the shown rows.
            fail("expected ${expected.toList()}, shown ${rows(root)}")
        }
    }

    /** Each shown title is white, and the item drawn behind it (left of the text, in its padding) is dark. */
    private fun assertTitlesReadable(root: View) = views(root).filter { it.id == R.id.ctl_newsstand_magazine_grid_item_title_label && it.isShown }
        .forEach { title ->
            var item = title
            // Climbs to the RecyclerView's direct child, which is the whole grid item.
            while ((item.parent as View) !is RecyclerView) item = item.parent as View
            val shot = draw(item)
            val at = IntArray(2).also { title.getLocationInWindow(it) }
            val from = IntArray(2).also { item.getLocationInWindow(it) }
            // Samples 2 px right of the title's left edge at its middle height, in item-bitmap
            // coordinates.
            val back = shot.getPixel(at[0] - from[0] + 2, at[1] - from[1] + title.height / 2)
            assertEquals(Color.WHITE, (title as TextView).currentTextColor)
            // A channel sum under 384 means the average channel is below 128, that is, dark.
            assertTrue("background %08x".format(back), Color.red(back) + Color.green(back) + Color.blue(back) < 3 * 128)
        }

    /** [label]'s text against its background (drawn in its left padding) has a contrast ratio of at least 4.5. */
    private fun assertReadable(label: TextView) {
        // 2 px in from the left, in the padding where only the background is drawn.
        val back = draw(label).getPixel(2, label.height / 2)
        assertTrue("${label.text}: %08x on %08x".format(label.currentTextColor, back),
            ColorUtils.calculateContrast(label.currentTextColor, back) >= 4.5)
    }

    /**
     * Each title's sibling state label supplies the part after "|"; a hidden state leaves it
     * empty.
     */
    private fun rows(root: View): List<String> = views(root)
        .filter { it.id == R.id.ctl_newsstand_magazine_grid_item_title_label && it.isShown }
        .map { title ->
            val state = (title.parent as View).findViewById<TextView>(R.id.ctl_newsstand_magazine_grid_item_state_label)
            "${(title as TextView).text} | ${if (state.isShown) state.text else ""}"
        }

    /**
     * Visibility is checked on each TextView, and empty texts are kept.
     */
    private fun texts(root: View) = views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Depth-first, with each parent before its children, so the lists follow screen order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
