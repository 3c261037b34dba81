/*
 * Exercises the tools the reader opens: index, mosaic, slider, search, story and extras. Tools
 * started for a result go through roundTrip, which builds the started activity from its recorded
 * intent and lets the test act in it. roundTrip then checks that the tool finished and hands its
 * result code and intent back to ReaderActivity, and the reader's current item shows which page
 * was chosen. The story and extras are started plainly, so their intents are taken with
 * nextStartedActivity and built directly. views and texts search view trees through descendants
 * from ReaderTest.
 */
package com.pelmefen.abiviewersdk.reader

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.ui.PlayerControlView
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.reader.extra.ExtraAudioFragment
import com.pelmefen.abiviewersdk.reader.extra.ExtraGalleryFragment
import com.pelmefen.abiviewersdk.reader.reader.fragment.ReaderFragment
import com.pelmefen.abiviewersdk.sdk.reader.activity.ExtraPlayerActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderIndexActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderMosaicActivity
import com.pelmefen.abiviewersdk.sdk.reader.activity.ReaderSearchActivity
import com.pelmefen.abiviewersdk.sdk.story.activity.StoryActivity
import com.pelmefen.abiviewersdk.story.StoryWebView
import com.pelmefen.abiviewersdk.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The reader's tools, each opened from the reader as the user does, and what they return to it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderToolsTest {

    /**
     * reified keeps T at run time, so filterIsInstance can select by it.
     */
    private inline fun <reified T : View> views(v: View): List<T> = descendants(v).filterIsInstance<T>()

    /**
     * Only views currently shown count, so hidden or recycled rows add no text.
     */
    private fun texts(v: View) = views<TextView>(v).filter { it.isShown }.map { it.text.toString() }

    /** Runs the activity the reader started for a result, lets [choose] pick, and hands the result back to the reader. */
    private fun <A : Activity> roundTrip(reader: ReaderActivity, type: Class<A>, choose: (A) -> Unit) {
        // Taking the next start for a result removes it from the record, so each roundTrip must
        // follow exactly one such start.
        val started = shadowOf(reader).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component!!.className)
        val tool = Robolectric.buildActivity(type, started.intent).setup().get()
        idle()
        choose(tool)
        assertTrue(tool.isFinishing)
        // receiveResult delivers the tool's result to the reader as a result for the intent it
        // started.
        shadowOf(reader).receiveResult(started.intent, shadowOf(tool).resultCode, shadowOf(tool).resultIntent)
        idle()
    }

    @Test
    fun indexMosaicAndSliderListThePagesAndReturnTheChosenOne() {
        downloadIssue()
        val (activity, fragment) = openReader()
        val reader = fragment.reader

        shadowOf(activity).clickMenuItem(R.id.reader_toolbar_index)
        roundTrip(activity, ReaderIndexActivity::class.java) {
            val shown = texts(it.window.decorView)
            assertTrue(shown.toString(), shown.containsAll(listOf("The last lighthouse keeper", "Fish market prices")))
            // Magazine mode: a tap on the article's page thumbnail.
            var row: View = views<TextView>(it.window.decorView).first { t -> t.isShown && t.text.toString() == "Fish market prices" }
            while (row.parent !is RecyclerView) row = row.parent as View
            val thumbs = views<RecyclerView>(row).first()
            val thumb = thumbs.getChildAt(0)
            // The child's left and top are in the strip's coordinates, so this is the thumbnail's
            // centre as the strip receives touches.
            val (x, y) = thumb.left + thumb.width / 2f to thumb.top + thumb.height / 2f
            touch(thumbs, MotionEvent.ACTION_DOWN to (x to y), MotionEvent.ACTION_UP to (x to y))
        }
        // The chosen article is on page 3, so the reader moves to item 2.
        assertEquals(2, reader.currentItem)

        shadowOf(activity).clickMenuItem(R.id.reader_toolbar_mosaic)
        roundTrip(activity, ReaderMosaicActivity::class.java) {
            val grid = views<RecyclerView>(it.window.decorView).first { r -> r.isShown }
            // Three pages make two rows, as the first row holds pages 1 and 2.
            assertEquals(2, grid.adapter!!.itemCount)
            // Row 0 holds pages 1 and 2: the second of them.
            views<View>(grid.findViewHolderForAdapterPosition(0)!!.itemView).filter { v -> v.hasOnClickListeners() }[1].performClick()
        }
        assertEquals(1, reader.currentItem)

        shadowOf(activity).clickMenuItem(R.id.reader_toolbar_slider)
        idle()
        val strip = views<RecyclerView>(activity.findViewById(R.id.slider_view)).first()
        // The slider shows one entry per page, three in all.
        assertEquals(3, strip.adapter!!.itemCount)
        strip.findViewHolderForAdapterPosition(0)!!.itemView.let { views<View>(it).first { v -> v.hasOnClickListeners() } }.performClick()
        idle()
        assertEquals(0, reader.currentItem)
    }

    @Test
    fun searchFindsThePageOfAWordAndRefusesTwoCharacters() {
        downloadIssue()
        val (activity, fragment) = openReader()
        shadowOf(activity).clickMenuItem(R.id.reader_toolbar_search)
        roundTrip(activity, ReaderSearchActivity::class.java) {
            val search = views<SearchView>(it.window.decorView).first()
            // A two-character query is refused with a toast, and no search result is set.
            search.setQuery("au", true)
            idle()
            assertEquals(it.getString(R.string.vpm_reader_search_query_too_short_message), ShadowToast.getTextOfLatestToast())
            assertEquals(null, it.viewModel.searchResult)
            search.setQuery("automated", true)
            idle()
            val pager = it.findViewById<View>(R.id.rd_search_viewpager)
            assertEquals(View.VISIBLE, pager.visibility)
            (pager as androidx.viewpager2.widget.ViewPager2).currentItem = 1
            idle()
            val found = it.findViewById<RecyclerView>(R.id.rd_pages_recyclerview)
            // One page, page 2, contains the word, so clicking its row returns item 1.
            assertEquals(1, found.adapter!!.itemCount)
            views<View>(found.findViewHolderForAdapterPosition(0)!!.itemView).first { v -> v.hasOnClickListeners() }.performClick()
        }
        assertEquals(1, fragment.reader.currentItem)
    }

    @Test
    fun storyAndExtrasOpenTheirScreens() {
        downloadIssue()
        val (activity, fragment) = openReader()
        val app = activity.application
        // The reader moves to page 2, whose story the toolbar button then opens.
        fragment.gotoPage(1)
        idle()
        waitFor { fragment.reader.currentPage?.takeIf { it.adapterPosition == 1 && inkOf(it) > 0 } }

        shadowOf(activity).clickMenuItem(R.id.reader_toolbar_story)
        val storyIntent = shadowOf(activity).nextStartedActivity
        val story = Robolectric.buildActivity(StoryActivity::class.java, storyIntent).setup().get()
        // Polls until one StoryWebView has loaded a URL.
        val web = waitFor { views<StoryWebView>(story.window.decorView).firstOrNull { shadowOf(it).lastLoadedUrl != null } }
        val url = shadowOf(web).lastLoadedUrl
        // The URL is a file URL into the story's own directory, and the file behind it exists.
        assertTrue(url, url.endsWith("/hg-2024-01-s1/story.html") && File(url.removePrefix("file://")).exists())

        // The audio extra on page 2: x 300..380, y 480..520 in PDF points.
        tapPdfPoint(fragment, 340f, 500f)
        val audioScreen = Robolectric.buildActivity(ExtraPlayerActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val audio = audioScreen.get()
        assertTrue(audio.supportFragmentManager.fragments.any { it is ExtraAudioFragment })
        val player = waitFor { views<PlayerControlView>(audio.window.decorView).firstOrNull()?.player }
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("foghorn.m4a"))
        // Recreated, as on rotation, it plays through one player again: each player it replaces is released.
        val players = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" && it.isAlive } }
        val before = players()
        audioScreen.recreate()
        // After recreation the count must settle back to its earlier value, within a limit of 10.
        waitFor(10) { players().takeIf { it == before } }

        // The gallery extra on page 3: x 40..380, y 200..320.
        fragment.gotoPage(2)
        idle()
        waitFor { fragment.reader.currentPage?.takeIf { it.adapterPosition == 2 && inkOf(it) > 0 } }
        // (210, 260) is the centre of the gallery's area: (40 + 380) / 2 and (200 + 320) / 2.
        tapPdfPoint(fragment, 210f, 260f)
        val gallery = Robolectric.buildActivity(ExtraPlayerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(gallery.supportFragmentManager.fragments.any { it is ExtraGalleryFragment })
        // The gallery's pager holds its two images.
        assertEquals(2, views<ViewPager>(gallery.window.decorView).first().adapter!!.count)
        assertTrue(texts(gallery.window.decorView).contains("The first stall"))
    }
}
