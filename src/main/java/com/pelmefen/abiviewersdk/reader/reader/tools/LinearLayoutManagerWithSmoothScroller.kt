/*
 * Changes the smooth-scroll target alignment. The default LinearSmoothScroller uses SNAP_ANY,
 * which scrolls only until the item is visible; this one keeps going until the item's start lines
 * up with the list's start.
 */
package com.pelmefen.abiviewersdk.reader.reader.tools

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** LinearLayoutManager whose smooth scroll brings the target item to the start of the list. */
class LinearLayoutManagerWithSmoothScroller(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // A new scroller is built for every call; startSmoothScroll stops any smooth scroll
        // already running.
        startSmoothScroll(object : LinearSmoothScroller(recyclerView.context) {
            // Both axes snap to start, so the manager behaves the same in either orientation.
            override fun getVerticalSnapPreference() = SNAP_TO_START
            override fun getHorizontalSnapPreference() = SNAP_TO_START
        }.apply { targetPosition = position })
    }
}
