/*
 * ViewPager that neither intercepts nor handles touches, so pages cannot be swiped. A touch that
 * reaches it is reported to the listener passed to setOnClickListener.
 */
package com.pelmefen.abiviewersdk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class NonSwipeableViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Returning false means later events of the gesture are not delivered here, so the listener
     * fires once per touch.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (listener != null) {
            listener!!.onClick(this)
        }
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    var listener: OnClickListener? = null

    /**
     * Returns null unless the pages are tagged with their index.
     */
    fun getCurrentPage(): View? {
        return findViewWithTag(currentItem)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        listener = l
    }
}
