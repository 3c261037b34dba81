/*
 * Turns raw touch events on the page view into zoom, pan, page-loading and snap calls, and passes
 * most gestures on to the view's reader. The constructor registers this object as the view's touch
 * listener, but onTouch ignores every event until enable() is called. Each event goes first to the
 * scale detector and then to the gesture detector. The detectors call back into this class, and
 * those callbacks share the scrolling and scaling flags. A drag ends when onTouch sees ACTION_UP,
 * which runs onScrollEnd. Horizontal flings are passed to AnimationManager with bounds taken from
 * the page view.
 */
package com.pelmefen.abiviewer.reader.views.gestures

import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.pelmefen.abiviewer.reader.views.IPageView
import com.pelmefen.abiviewer.reader.views.animations.AnimationManager
import kotlin.math.abs
import kotlin.math.min

class DragPinchManager(
    private val pdfView: IPageView<*>,
    private val animationManager: AnimationManager
) : GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
    ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    /**
     * Both detectors use this object as their listener, so every gesture callback below runs from
     * onTouch.
     */
    private val gestureDetector: GestureDetector = GestureDetector(
        pdfView.view.context, this
    )
    private val scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(
        pdfView.view.context, this
    )
    /**
     * onScroll sets this and only onTouch clears it on ACTION_UP, so onScrollEnd runs once per
     * drag.
     */
    private var scrolling = false
    /**
     * This is true between onScaleBegin and onScaleEnd. While it is set, onScroll loads no pages
     * and does not forward the scroll to the reader.
     */
    private var scaling = false
    /**
     * This starts false, so touches are not consumed until enable() is called.
     */
    private var enabled = false

    init {
        pdfView.view.setOnTouchListener(this)
    }

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
    }

    fun disableLongPress() {
        gestureDetector.setIsLongpressEnabled(false)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        val result = pdfView.onSingleTapConfirmed(e)
        pdfView.view.performClick()
        return result
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Each double tap steps the zoom up one level. With midZoom 2 and maxZoom 4, a tap at zoom
        // 1 goes to 2, a tap at 2 goes to 4, and a tap at 4 resets the zoom.
        if (pdfView.zoom < pdfView.midZoom) {
            pdfView.zoomWithAnimation(e.x, e.y, pdfView.midZoom)
        } else if (pdfView.zoom < pdfView.maxZoom) {
            pdfView.zoomWithAnimation(e.x, e.y, pdfView.maxZoom)
        } else {
            pdfView.resetZoomWithAnimation()
        }
        // The reader gets isZooming as read after the zoom animation started; if there is no
        // reader, the result is false.
        return pdfView.reader?.onDoubleTap(pdfView.isZooming) == true
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        // A new touch halts any running fling before the next gesture starts.
        animationManager.stopFling()
        return false
    }

    override fun onShowPress(e: MotionEvent) {
        pdfView.reader?.onShowPress(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return pdfView.reader?.onSingleTapUp(e) ?: false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        scrolling = true
        // The detector reports distance as the previous position minus the current one, so the
        // sign is flipped to move the content with the finger.
        if (pdfView.isZooming) {
            pdfView.moveRelativeTo(-distanceX, -distanceY)
        }
        if (pdfView.haveMultiplePages()) {
            if (!scaling) {
                pdfView.loadPageByOffset()
            }
        } else {
            if (!scaling) {
                pdfView.loadPage()
            }
        }
        // Only unzoomed, non-pinch drags reach the reader, which decides whether the scroll is
        // consumed.
        return if (!pdfView.isZooming && !scaling) {
            pdfView.reader?.onScroll(e1, e2, distanceX, distanceY) ?: false
        } else {
            false
        }
    }

    /**
     * Runs after the gesture detector has handled ACTION_UP, so any fling from onFling is already
     * running. With multiple pages that fling replaces the snap; a single page always snaps.
     */
    private fun onScrollEnd() {
        pdfView.loadPage()
        if (pdfView.haveMultiplePages()) {
            if (!animationManager.isFlinging) {
                pdfView.performPageSnap()
            }
        } else {
            pdfView.performPageSnap()
        }
    }

    override fun onLongPress(e: MotionEvent) {
        pdfView.reader?.onLongPress(e)
    }

    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Flings that are not mostly horizontal are consumed without any motion; equal speeds
        // count as not horizontal.
        if (!checkDoPageFling(velocityX, velocityY)) {
            return true
        }
        if (pdfView.haveMultiplePages()) {
            val xOffset = pdfView.currentXOffset.toInt()
            val yOffset = pdfView.currentYOffset.toInt()
            // The offsets are negative, with 0 as the maximum. A document 3000 long at the current
            // zoom in a 1000-wide view gives an x range of -2000 to 0.
            val minX = -(pdfView.pdfPages?.getDocLen(pdfView.zoom) ?: 0F) + pdfView.view.width
            val minY = -(pdfView.toCurrentScale(pdfView.pdfPages?.getMaxPageHeight() ?: 0F) - pdfView.view.height)
            animationManager.startFlingAnimation(
                xOffset,
                yOffset,
                velocityX.toInt(),
                velocityY.toInt(),
                minX.toInt(),
                0,
                minY.toInt(),
                0
            )
        } else {
            onBoundedFling(velocityX, velocityY)
        }
        return true
    }

    /**
     * Keeps the fling inside the current page. A page at offset 2000 with length 1500 in a
     * 1000-wide view gives x from -2500 to -2000.
     */
    private fun onBoundedFling(velocityX: Float, velocityY: Float) {
        val xOffset = pdfView.currentXOffset.toInt()
        val yOffset = pdfView.currentYOffset.toInt()
        val pageStart = -(pdfView.pdfPage?.getPageOffset(pdfView.zoom) ?: 0F)
        val minX = pageStart - (pdfView.pdfPage?.getPageLength(pdfView.zoom) ?: 0F) + pdfView.view.width
        val minY = -(pdfView.toCurrentScale(pdfView.pdfPage?.getMaxPageHeight() ?: 0F) - pdfView.view.height)
        animationManager.startFlingAnimation(
            xOffset,
            yOffset,
            velocityX.toInt(),
            velocityY.toInt(),
            minX.toInt(),
            pageStart.toInt(),
            minY.toInt(),
            0
        )
    }

    /**
     * Clamps the factor so the resulting zoom stays within the bounds below. For example, at zoom
     * 4 a factor of 3 gives 12; if the view's maxZoom is at least 10, the factor becomes 10 / 4 =
     * 2.5.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        var scaleFactor = detector.scaleFactor
        val dr = scaleFactor * pdfView.zoom
        // Taking the min lowers the floor to 1 when the view's minZoom is higher.
        val minZoom = min(MINIMUM_ZOOM, pdfView.minZoom)
        val maxZoom = min(MAXIMUM_ZOOM, pdfView.maxZoom)
        when {
            dr < minZoom -> {
                scaleFactor = minZoom / pdfView.zoom
            }
            dr > maxZoom -> {
                scaleFactor = maxZoom / pdfView.zoom
            }
        }
        pdfView.zoomCenteredRelativeTo(scaleFactor, PointF(detector.focusX, detector.focusY))
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        scaling = true
        return pdfView.reader?.onScaleBegin(detector, pdfView.isZooming) ?: false
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        scaling = false
        // Reloads the page once the pinch is over, because onScroll skips loading while scaling.
        pdfView.loadPage()
        pdfView.reader?.onScaleEnd(detector, pdfView.isZooming)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        var retVal = false
        if (!enabled) {
            return retVal
        }
        retVal = scaleGestureDetector.onTouchEvent(event)
        // The gesture detector call sits on the left of ||, so it runs for every event even when
        // the scale detector has already consumed it.
        retVal = gestureDetector.onTouchEvent(event) || retVal
        if (event.action == MotionEvent.ACTION_UP) {
            if (scrolling) {
                scrolling = false
                onScrollEnd()
            }
        }
        return retVal
    }

    private fun checkDoPageFling(velX: Float, velY: Float): Boolean {
        val absX = abs(velX)
        val absY = abs(velY)
        return absX > absY
    }

    companion object {
        private const val MINIMUM_ZOOM = 1f
        private const val MAXIMUM_ZOOM = 10f
    }
}
