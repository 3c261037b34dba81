/*
 * Turns raw touches on a RecyclerView into row clicks. A GestureDetector, made on the first
 * intercepted event, recognises taps and long presses. dispatch then maps the touch point to a
 * child view and its adapter position before calling the matching abstract hook.
 */
package com.pelmefen.abiviewersdk.utils.widget.recyclerView

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports taps and long presses on a RecyclerView's rows. A true result consumes the tap.
 */
abstract class RecyclerViewItemClickListener : RecyclerView.OnItemTouchListener {

    private var gestureDetector: GestureDetector? = null
    /**
     * The view last seen in onInterceptTouchEvent; dispatch uses it to look up rows.
     */
    private var recyclerView: RecyclerView? = null

    abstract fun onItemClick(recyclerView: RecyclerView, view: View, position: Int): Boolean
    abstract fun onItemLongClick(recyclerView: RecyclerView, view: View, position: Int): Boolean

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        recyclerView = rv
        val detector = gestureDetector ?: GestureDetector(rv.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean = dispatch(e, false)
            override fun onLongPress(e: MotionEvent) {
                dispatch(e, true)
            }
        }).also { gestureDetector = it }
        // A true result from a tap makes the RecyclerView intercept the gesture, so its child does
        // not get it.
        return detector.onTouchEvent(e)
    }

    private fun dispatch(e: MotionEvent, longPress: Boolean): Boolean {
        val rv = recyclerView ?: return false
        val child = rv.findChildViewUnder(e.x, e.y) ?: return false
        val position = rv.getChildAdapterPosition(child)
        // Skips rows with no adapter position, such as one being removed.
        if (position == RecyclerView.NO_POSITION) return false
        return if (longPress) onItemLongClick(rv, child, position) else onItemClick(rv, child, position)
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
