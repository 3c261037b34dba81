/*
 * Overrides only touch interception. An IllegalArgumentException thrown by ViewPager's own
 * handling is logged as a warning and the event is not intercepted, so the touched child keeps the
 * gesture.
 */
package com.pelmefen.abiviewersdk.ui.view.zoomableview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import timber.log.Timber

/**
 * ViewPager holding zoomable pages: a pinch can hand the pager a pointer index it no longer has,
 * which is dropped instead of crashing.
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            Timber.w(e)
            false
        }
    }
}
