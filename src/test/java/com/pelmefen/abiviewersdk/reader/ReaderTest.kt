/*
 * Shared helpers and the reader's own tests. downloadIssue fetches the catalog and downloads an
 * issue through the catalog view model, and openReader launches ReaderActivity and waits until the
 * page shown is really drawn. touch, swipe, tapPdfPoint and useTool act like a user, and each
 * idles the main looper afterwards so queued layout and callbacks run before the next assertion.
 * inkOf tells a painted page from a laid-out but blank one by counting pixels in a bitmap of the
 * view. The tests cover portrait paging, double-tap zoom, page links and bookmarks, landscape
 * spreads with tools on the lone last page, recreation, and opening at a later page.
 */
package com.pelmefen.abiviewersdk.reader

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelmefen.abiviewer.reader.views.IPageView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.StubServer
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.sdk.catalog.viewModels.CatalogViewModel
import com.pelmefen.abiviewersdk.issue.datamanager.data.IssueDataManager
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueLocalState.State
import com.pelmefen.abiviewersdk.reader.reader.fragment.ReaderFragment
import com.pelmefen.abiviewersdk.reader.reader.tools.ReaderToolsView
import com.pelmefen.abiviewersdk.sdk.reader.activity.ExtraPlayerActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.NoteActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderActivity
import com.pelmefen.abiviewersdk.userContent.UserContentDataManager
import com.pelmefen.abiviewersdk.hostApp
import com.pelmefen.abiviewersdk.draw
import com.pelmefen.abiviewersdk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * Default issue for the helpers: three pages, with a story, an audio extra on page 2 and a gallery
 * extra on page 3.
 */
const val ISSUE = "hg-2024-01"

/** Fetches the catalog and downloads [id] from it through the bound download service, as the catalog screen does, until DOWNLOADED. */
fun downloadIssue(id: String = ISSUE) {
    StubServer.ensureRunning()
    val app = RuntimeEnvironment.getApplication()
    hostApp()
    val catalog = CatalogViewModel()
    catalog.fetchCatalog(app)
    // The download is only asked for once the catalog data manager knows the issue.
    waitFor { CatalogDataManager.getInstance().getIssueById(app, id) }
    assertTrue(catalog.downloadIssue(app, id))
    // An explicit limit of 120 is given, because this wait covers the whole download.
    waitFor(120) { IssueDataManager.instance.getIssueLocalState(id).state.takeIf { it == State.DOWNLOADED } }
}

/** Opens the reader on [id] and waits until the page shown is drawn; the third part is its controller. */
fun openReader(id: String = ISSUE, startingPageId: String? = null): Triple<ReaderActivity, ReaderFragment, ActivityController<ReaderActivity>> {
    val intent = Intent(RuntimeEnvironment.getApplication(), ReaderActivity::class.java)
        .putExtra(ReaderActivity.EXTRA_ISSUE_ID, id).putExtra(ReaderActivity.EXTRA_ISSUE_LABEL, "Harbour 1")
        .putExtra(ReaderActivity.EXTRA_STARTING_PAGE_ID, startingPageId)
    // setup() takes the activity through create, start and resume, so the reader fragment exists
    // right away.
    val controller = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
    val activity = controller.get()
    val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_reader) as ReaderFragment
    // A current page that exists is not enough, since it may still be blank; the wait holds until
    // inkOf finds ink on it.
    waitFor { fragment.reader.currentPage?.takeIf { inkOf(it) > 0 } }
    return Triple(activity, fragment, controller)
}

/** Pixels of the page view, drawn into a bitmap, in the PDFs' paper colour (237, 237, 224) and in their black text ink; 0 if not both. */
fun inkOf(page: IPageView<*>): Int {
    val view = page.view
    // A view with a zero dimension cannot be drawn, so it counts as not rendered.
    if (view.width == 0 || view.height == 0) return 0
    val bitmap = draw(view)
    val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    // A paper pixel lies within a summed channel distance of 12 from (237, 237, 224); for example
    // (240, 235, 226) differs by 3 + 2 + 2 = 7 and counts.
    val paper = pixels.count { Math.abs(Color.red(it) - 237) + Math.abs(Color.green(it) - 237) + Math.abs(Color.blue(it) - 224) < 12 }
    // An ink pixel is mostly opaque and has a channel sum under 150; for example (40, 40, 40) sums
    // to 120 and counts.
    val ink = pixels.count { Color.alpha(it) > 200 && Color.red(it) + Color.green(it) + Color.blue(it) < 150 }
    // More than a quarter of the pixels must be paper. In a 400×300 view of 120000 pixels that
    // means over 30000, so a dark or empty view yields 0 whatever its dark pixels.
    return if (paper > pixels.size / 4) ink else 0
}

/**
 * Advances the paused main looper's clock by ms and runs every task that falls due.
 */
fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Pre-order walk: the view itself comes first, then each child's subtree in child order.
 */
fun descendants(v: View): List<View> =
    listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())

/** Sends the touch events to [view], 50 ms apart. */
fun touch(view: View, vararg points: Pair<Int, Pair<Float, Float>>) {
    // All events share one down time, so the view sees them as one gesture, while each event gets
    // its own event time.
    val down = SystemClock.uptimeMillis()
    points.forEach { (action, xy) ->
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy.first, xy.second, 0))
        // The 50 ms between events let time-based gesture detection, such as double taps and fling
        // speed, see a real interval.
        idle(50)
    }
}

/** Swipes the reader a screen forward or, with [back], a screen back. */
fun swipe(reader: View, back: Boolean = false) {
    // Fractions of the width. On a 480 px reader a forward swipe goes 432 → 240 → 48 at y 200.
    val (from, to) = if (back) 0.1f to 0.9f else 0.9f to 0.1f
    val w = reader.width
    touch(reader, MotionEvent.ACTION_DOWN to (w * from to 200f), MotionEvent.ACTION_MOVE to (w * (from + to) / 2 to 200f),
        MotionEvent.ACTION_UP to (w * to to 200f))
    idle()
}

/** Opens the reader's tools panel and taps the tool [id]. */
fun useTool(activity: ReaderActivity, id: Int) {
    // The panel is opened first, and the tap goes to the first clickable view in the tool's
    // subtree, since the view with that id may not hold the click listener itself.
    activity.findViewById<View>(R.id.toggle_reader_tools).performClick()
    descendants(activity.findViewById(id)).first { it.hasOnClickListeners() }.performClick()
    idle()
}

fun pageLabel(activity: ReaderActivity) = activity.findViewById<TextView>(R.id.reader_toolbar_main_label).text.toString()

/** Taps the page shown, or a spread's page [inSpread], at ([x], [y]) in PDF points from its top left (the issue's pages are 420 points wide). */
fun tapPdfPoint(fragment: ReaderFragment, x: Float, y: Float, inSpread: Int? = null) {
    val page = fragment.reader.currentPage!!
    val spread = inSpread?.let { page.pdfPages!! }
    // Pixels per PDF point: the rendered page width over 420, times zoom. A page 840 px wide at
    // zoom 1 gives 2, so x 100 lands 200 px in.
    val scale = (spread?.getPageSize(inSpread) ?: page.pdfPage!!.pageSize).width / 420f * page.zoom
    // In a spread, the chosen page's offset within the spread is added to the horizontal and
    // vertical scroll offsets.
    val tx = page.currentXOffset + (spread?.getPageOffset(inSpread, page.zoom) ?: 0f) + x * scale
    val ty = page.currentYOffset + (spread?.getSecondaryPageOffset(inSpread, page.zoom) ?: 0f) + y * scale
    touch(page.view, MotionEvent.ACTION_DOWN to (tx to ty), MotionEvent.ACTION_UP to (tx to ty))
    idle()
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderTest {

    @Test
    fun readerRendersSwipesZoomsFollowsPageLinksAndTogglesBookmarks() {
        downloadIssue()
        val (activity, fragment) = openReader()
        val reader = fragment.reader
        // The reader opens on the first item.
        assertEquals(0, reader.currentItem)

        // Swipe right to left: page 2, drawn from its PDF.
        touch(reader, MotionEvent.ACTION_DOWN to (280f to 200f), MotionEvent.ACTION_MOVE to (200f to 200f),
            MotionEvent.ACTION_MOVE to (100f to 200f), MotionEvent.ACTION_UP to (20f to 200f))
        idle()
        assertEquals(1, reader.currentItem)
        waitFor { reader.currentPage?.takeIf { inkOf(it) > 0 } }

        // Double-tap zooms the page.
        val page2 = reader.currentPage!!
        val cx = page2.view.width / 2f
        val cy = page2.view.height / 2f
        // Two down/up pairs at the centre, 50 ms apart, make the double tap.
        touch(page2.view, MotionEvent.ACTION_DOWN to (cx to cy), MotionEvent.ACTION_UP to (cx to cy),
            MotionEvent.ACTION_DOWN to (cx to cy), MotionEvent.ACTION_UP to (cx to cy))
        idle()
        assertTrue(page2.isZooming)

        // Back to page 1; a tap on its page link (to page 3) moves the reader there.
        fragment.gotoPage(0)
        idle()
        waitFor { reader.currentPage?.takeIf { it.adapterPosition == 0 && inkOf(it) > 0 } }
        // The link's area: x 40..160, y 60..90 in PDF points.
        tapPdfPoint(fragment, 100f, 75f)
        assertEquals(2, reader.currentItem)

        // The bookmark tool, from the opened tools panel, adds a bookmark for the page shown, then removes it.
        val page3 = IssueDataManager.instance.getIssueContext(ISSUE)!!.pageList!![2]!!
        val indicator = activity.findViewById<View>(R.id.bookmark_indicator_left)
        val bookmarkTool = { useTool(activity, ReaderToolsView.ID_BOOKMARK_TOOLS) }
        // The bookmark tool toggles, so the first use adds a bookmark and the second removes it.
        bookmarkTool()
        assertEquals(View.VISIBLE, indicator.visibility)
        assertTrue(activity.viewModel.getBookmarksForPage(page3) != null)
        bookmarkTool()
        assertEquals(View.GONE, indicator.visibility)
        assertEquals(null, activity.viewModel.getBookmarksForPage(page3))
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeShowsSpreadsAndTheLastPageAloneWithItsTools() {
        downloadIssue()
        val (activity, fragment, controller) = openReader()
        val reader = fragment.reader
        // In landscape, item 0 is the spread of pages 1 and 2, and item 1 is page 3 alone.
        assertEquals("Pag. 1/2", pageLabel(activity))
        // The audio extra on the spread's right page, page 2 (x 300..380, y 480..520 in PDF points), opens its player.
        tapPdfPoint(fragment, 340f, 500f, inSpread = 1)
        assertEquals(ExtraPlayerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        swipe(reader)
        assertEquals(1, reader.currentItem)
        assertEquals("Pag. 3", pageLabel(activity))

        // On the lone page the tools act on it directly.
        val page3 = IssueDataManager.instance.getIssueContext(ISSUE)!!.pageList!![2]!!
        useTool(activity, ReaderToolsView.ID_BOOKMARK_TOOLS)
        assertTrue(activity.viewModel.getBookmarksForPage(page3) != null)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bookmark_indicator_left).visibility)
        useTool(activity, ReaderToolsView.ID_NOTE_TOOLS)
        assertEquals(page3.id, shadowOf(activity).nextStartedActivity.getStringExtra(NoteActivity.EXTRA_PAGE_ID))
        useTool(activity, ReaderToolsView.ID_SHARE_TOOLS)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        useTool(activity, ReaderToolsView.ID_BOOKMARK_TOOLS)
        assertEquals(null, activity.viewModel.getBookmarksForPage(page3))

        swipe(reader, back = true)
        assertEquals(0, reader.currentItem)
        assertEquals("Pag. 1/2", pageLabel(activity))

        // Recreated on the last spread, the reader shows it again.
        swipe(reader)
        // After recreation the reader must come back on item 1, the lone last page.
        val recreated = controller.recreate().get()
        idle()
        assertEquals("Pag. 3", pageLabel(recreated))
    }

    @Test
    fun readerOpenedAtALaterPageShowsItsLabelAndBookmark() {
        downloadIssue()
        val page3 = IssueDataManager.instance.getIssueContext(ISSUE)!!.pageList!![2]!!
        // The bookmark exists before the reader opens, so the indicator must show from the start.
        UserContentDataManager.getInstance().addBookmarkFor(page3)
        val (activity, fragment) = openReader(startingPageId = page3.id)
        // The starting page id maps to item 2, page 3's position.
        assertEquals(2, fragment.reader.currentItem)
        assertEquals("Pag. 3", pageLabel(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bookmark_indicator_left).visibility)
        useTool(activity, ReaderToolsView.ID_BOOKMARK_TOOLS)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bookmark_indicator_left).visibility)
    }
}
