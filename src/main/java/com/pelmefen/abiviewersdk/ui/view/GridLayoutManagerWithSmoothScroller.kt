/*
 * Grid layout manager whose smooth scroll ends with the target item aligned to the start edge
 * rather than the nearest edge. Each smoothScrollToPosition call builds a new
 * TopSnappedSmoothScroller. That scroller takes its direction from the outer manager and fixes
 * both snap preferences to SNAP_TO_START.
 */
package com.pelmefen.abiviewersdk.ui.view

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class GridLayoutManagerWithSmoothScroller : GridLayoutManager {
    var mRecyclerView: RecyclerView
    constructor(
        context: Context,
        mRecyclerView: RecyclerView,
        spanCount: Int
    ) : super(context, spanCount) {
        this.mRecyclerView = mRecyclerView
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val smoothScroller: RecyclerView.SmoothScroller = TopSnappedSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class TopSnappedSmoothScroller(context: Context) :
        LinearSmoothScroller(context) {
        /**
         * Uses the enclosing manager, which gives the direction from the current first child
         * toward targetPosition.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@GridLayoutManagerWithSmoothScroller
                .computeScrollVectorForPosition(targetPosition)
        }

        /**
         * SNAP_TO_START moves the target's top edge to the list's top even when the item is
         * already partly visible.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
