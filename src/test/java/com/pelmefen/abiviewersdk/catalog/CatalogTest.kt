package com.pelmefen.abiviewersdk.catalog

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager2.widget.ViewPager2
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.StubServer
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.catalog.listeners.OnCatalogDataSetChangeListener
import com.pelmefen.abiviewersdk.catalog.ws.CatalogDownloadManager
import com.pelmefen.abiviewersdk.core.filesystem.FileManager
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogIssueSummaryActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CatalogTest {

    /**
     * The catalog screen fetches the catalog; Home's "Today" tab lists the newest issue, "Previous issues" the older
     * ones by date, each with its label and state. A reload with nothing changed gets 304: the catalog file is not
     * rewritten and the issues stay listed.
     */
    @Test
    fun homeTabsListTheFetchedIssuesAndAnUnchangedReloadKeepsThem() {
        StubServer.ensureRunning()
        val fetches = mutableListOf<Boolean>()
        val listener = object : OnCatalogDataSetChangeListener {
            override fun onUpdateStart() {}
            override fun onUpdateFinish(changed: Boolean) { fetches += changed }
        }
        CatalogDataManager.getInstance().addOnDataSetChangeListener(listener)
        hostApp()
        try {
            val activity = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
            val decor = activity.window.decorView
            waitFor { fetches.takeIf { it.isNotEmpty() } }
            assertEquals(listOf(true), fetches)
            assertTrue(texts(decor).containsAll(listOf("Today", "Previous issues", "The catalog is up to date")))
            awaitRows(decor, "Summit Review 1 - (Feb|Mar) \\d+, 2024 \\| (?!Download|Read).*")

            decor.findViewById<ViewPager2>(R.id.ctl_newsstand_magazine_view_pager).currentItem = 1
            awaitRows(decor, "Harbour Gazette 2 - Feb 1\\d, 2024 \\| Download")
            decor.findViewById<View>(R.id.select_date_container).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
            awaitRows(decor, "Harbour Gazette 1 - Jan 1\\d, 2024 \\| Download")

            val catalogFile = FileManager.getInstance().getDownloadedCatalogFile(
                CatalogDataManager.getInstance().configuration.appId.toString(), "full", false)
            assertTrue(catalogFile.setLastModified(1_000_000_000_000))
            shadowOf(activity).clickMenuItem(R.id.catalog_fragment_reload)
            waitFor { fetches.takeIf { it.size == 2 } }
            assertEquals(listOf(true, true), fetches)
            assertEquals(1_000_000_000_000, catalogFile.lastModified())
            awaitRows(decor, "Harbour Gazette 1 - Jan 1\\d, 2024 \\| Download")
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
        routes.baseURL = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        try {
            val decor = Robolectric.buildActivity(CatalogActivity::class.java).setup().get().window.decorView
            waitFor { texts(decor).find { it == "The catalog could not be updated" } }
        } finally {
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
        val url = shadowOf(activity.findViewById<WebView>(R.id.ctl_issue_summary_webview)).lastLoadedUrl
        assertTrue(url, url.startsWith(StubServer.url + "issue/hg-2024-01/summary/summary.html?"))
        val page = (URL(url).openConnection() as HttpURLConnection).inputStream.bufferedReader().readText()
        assertTrue(page, page.contains("Harbour Gazette 1"))
    }

    /** Waits until the shown issue items ("label | state") match [expected], in order. */
    private fun awaitRows(root: View, vararg expected: String) {
        val wanted = expected.map(::Regex)
        try {
            waitFor(20) { rows(root).takeIf { r -> r.size == wanted.size && r.zip(wanted).all { (s, w) -> w.matches(s) } } }
        } catch (e: IllegalStateException) {
            fail("expected ${expected.toList()}, shown ${rows(root)}")
        }
    }

    private fun rows(root: View): List<String> = views(root)
        .filter { it.id == R.id.ctl_newsstand_magazine_grid_item_title_label && it.isShown }
        .map { title ->
            val state = (title.parent as View).findViewById<TextView>(R.id.ctl_newsstand_magazine_grid_item_state_label)
            "${(title as TextView).text} | ${if (state.isShown) state.text else ""}"
        }

    private fun texts(root: View) = views(root).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
