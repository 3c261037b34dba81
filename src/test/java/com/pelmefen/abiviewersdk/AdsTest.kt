/*
 * Robolectric test that walks the catalog, reader and story screens with ads enabled and checks
 * that each holds an ad view with the expected unit id. Helpers from the reader package download
 * an issue, open the reader and run pending looper work between steps.
 */
package com.pelmefen.abiviewersdk

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.pelmefen.abiviewersdk.reader.downloadIssue
import com.pelmefen.abiviewersdk.reader.idle
import com.pelmefen.abiviewersdk.reader.inkOf
import com.pelmefen.abiviewersdk.reader.openReader
import com.pelmefen.abiviewersdk.sdk.catalog.activity.CatalogActivity
import com.pelmefen.abiviewersdk.sdk.story.activity.StoryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * With ads on, each screen requests its ad through the ads stand-in, which loads none: the catalog's and the story's
 * banner containers stay empty (no height), the reader's pop-up container hides on the failed load, and the screens go
 * on working.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdsTest {

    @Test
    fun catalogStoryAndReaderRequestTheirAdsAndStayUsable() {
        downloadIssue()
        val catalog = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
        assertEmptyBanner(catalog.findViewById(R.id.ctl_newsstand_container_adview), "ad-unit-standard-smartphone")

        val (reader, fragment) = openReader()
        val popUp = reader.findViewById<ViewGroup>(R.id.container_reader_adview)
        // Page turns until the pop-up is due (its count of page moves, debug or release).
        for (turn in 1..reader.resources.getInteger(R.integer.rd_number_of_swipes_release) + 1) {
            if (popUp.childCount > 0) break
            // turn % 2 alternates pages 1, 0, 1 and so on, so every turn really moves the page.
            fragment.gotoPage(turn % 2)
            idle()
        }
        assertEquals("ad-unit-popup-smartphone", (popUp.getChildAt(0) as AdManagerAdView).adUnitId)
        assertEquals(View.GONE, popUp.visibility)
        fragment.gotoPage(2)
        idle()
        // Moving on to page 2 and seeing ink on it shows the reader still draws after the failed
        // ad.
        waitFor { fragment.reader.currentPage?.takeIf { it.adapterPosition == 2 && inkOf(it) > 0 } }

        shadowOf(reader).clickMenuItem(R.id.reader_toolbar_story)
        // The story screen is built from the intent that the reader's story menu item started.
        val story = Robolectric.buildActivity(StoryActivity::class.java, shadowOf(reader).nextStartedActivity).setup().get()
        assertEmptyBanner(story.findViewById(R.id.container_story_adview), "ad-unit-standard-smartphone")
    }

    /** The container holds the requested banner, and no ad gives it any height. */
    private fun assertEmptyBanner(container: ViewGroup, unitId: String) {
        idle()
        // The ad view is expected as the container's first child.
        assertEquals(unitId, (container.getChildAt(0) as AdManagerAdView).adUnitId)
        assertEquals(0, container.height)
    }
}
