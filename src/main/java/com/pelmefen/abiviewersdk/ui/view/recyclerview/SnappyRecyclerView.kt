/*
 * Snaps to items when its layout manager implements ISnappyLayoutManager: a fling becomes a smooth
 * scroll to a chosen item, and a release that leaves the list idle snaps to the nearest item. With
 * any other layout manager it behaves as a plain RecyclerView.
 */
package com.pelmefen.abiviewersdk.ui.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class SnappyRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?)
        : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
        : super(context, attrs, defStyle)

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        val manager = layoutManager
        return if (manager is ISnappyLayoutManager) {
            // Returning true reports the fling as handled, so the default momentum scroll never
            // starts.
            super.smoothScrollToPosition(manager.getPositionForVelocity(velocityX, velocityY))
            true
        } else {
            super.fling(velocityX, velocityY)
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // super runs first, so scrollState is read after this event's own handling, including any
        // fling it started.
        val result = super.onTouchEvent(e)
        val manager = layoutManager
        if (manager is ISnappyLayoutManager) {
            if ((e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL) && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                smoothScrollToPosition(manager.getFixScrollPos())
            }
        }

        return result
    }

}
