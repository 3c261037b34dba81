/*
 * Extends ViewPager so that page swiping can be held back while content is being scaled. The
 * isScaling flag is pushed in from outside through onDoubleTap, onScaleBegin, onScaleEnd and
 * setScaled, each of which stores the caller's value as given. Both touch handlers read the flag
 * on every event. When swipe-on-zoom is enabled the flag is ignored and events go straight to
 * ViewPager; otherwise ViewPager only sees events while no scaling is in progress. The other
 * gesture callbacks change no state.
 */
package com.pelmefen.abiviewer.reader.base

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.viewpager.widget.ViewPager

open class BaseReader : ViewPager {

    companion object {
        private val TAG = BaseReader::class.java.simpleName
        private const val DEFAULT_CAN_SWIPE_ON_ZOOM = false
        private const val DEFAULT_JOIN_COUPLED_PAGES = true

        private fun logV(message: String) {
        }

        private fun logE(message: String) {
            Log.e(TAG, message)
        }

        internal fun logD(message: String) {
        }
    }

    /**
     * While this is true and swipe-on-zoom is off, both touch handlers return false without
     * handing the event to ViewPager.
     */
    var isScaling: Boolean = false
        internal set

    var isSwipeOnZoomEnabled: Boolean = DEFAULT_CAN_SWIPE_ON_ZOOM
        private set

    /**
     * Starts at -1, which matches no Configuration orientation constant, so the adapter treats it
     * as non-portrait until it is assigned.
     */
    internal var currentOrientation: Int = -1
    internal var lastOrientation: Int = currentOrientation

    var isJoinCoupledPagesEnabled: Boolean = DEFAULT_JOIN_COUPLED_PAGES
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return try {
            when {
                isSwipeOnZoomEnabled -> super.onInterceptTouchEvent(event)
                // Short-circuit: while scaling, super is not called at all, so ViewPager never
                // sees the gesture and cannot start a drag.
                !isScaling && super.onInterceptTouchEvent(event) -> true
                else -> false
            }
        } catch (e: IllegalArgumentException) {
            // ViewPager can throw here; the event is ignored
            false
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return try {
            when {
                isSwipeOnZoomEnabled -> super.onTouchEvent(event)
                !isScaling && super.onTouchEvent(event) -> true
                else -> false
            }
        } catch (e: IllegalArgumentException) {
            // ViewPager can throw here; the event is ignored
            false
        }
    }

    fun enableJoinCoupledPages(joinCoupledPages: Boolean) {
        isJoinCoupledPagesEnabled = joinCoupledPages
    }

    fun enableSwipeOnZoom(swipeOnZoom: Boolean) {
        isSwipeOnZoomEnabled = swipeOnZoom
    }

    fun onLongPress(event: MotionEvent) {
        logV("onLongPress: $event")
    }

    /**
     * Returns true regardless of the scaling state.
     */
    fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        logV("onScroll: ${!isScaling}")
        return true
    }

    fun onShowPress(event: MotionEvent) {
        logV("onShowPress: $event")
    }

    fun onSingleTapUp(event: MotionEvent): Boolean {
        logV("onSingleTapUp: $event")
        return false
    }

    fun onDoubleTap(isScaled: Boolean): Boolean {
        isScaling = isScaled
        return true
    }

    fun onScaleBegin(detector: ScaleGestureDetector, isScaled: Boolean): Boolean {
        logV("onScaleBegin: $detector")
        isScaling = isScaled
        return true
    }

    fun onScaleEnd(detector: ScaleGestureDetector, isScaled: Boolean) {
        logV("onScaleEnd: $detector")
        isScaling = isScaled
    }

    fun setScaled(isScaled: Boolean) {
        isScaling = isScaled
    }
}
