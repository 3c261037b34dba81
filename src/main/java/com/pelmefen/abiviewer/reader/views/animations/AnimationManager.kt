/*
 * Drives a page view's motion through one ValueAnimator at a time: x slides and zooms interpolate
 * a float with deceleration, while flings let a Scroller compute positions on each animator frame.
 * Every start first calls stopAll, so only the newest animation moves the view. An animation that
 * ends without being cancelled reloads the page, and zoom and fling also snap it.
 */
package com.pelmefen.abiviewer.reader.views.animations

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import com.pelmefen.abiviewer.reader.views.IPageView

/** Animates a page view's x offset, zoom and fling, loading the page parts when an animation ends. */
class AnimationManager(private val pageView: IPageView<*>) {
    /**
     * The single current animator; replaced on each start and set to null by stopAll.
     */
    private var animation: ValueAnimator? = null
    private val scroller = Scroller(pageView.view.context)

    /**
     * Stays true until the fling ends or stopFling runs; the end listener checks it so a stopped
     * fling neither reloads nor snaps.
     */
    var isFlinging = false
        private set

    private fun animate(from: Float, to: Float, duration: Long, onUpdate: (Float) -> Unit, onEnd: () -> Unit) {
        stopAll()
        animation = ValueAnimator.ofFloat(from, to).apply {
            interpolator = DecelerateInterpolator()
            this.duration = duration
            addUpdateListener { onUpdate(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                // Cancelling also fires onAnimationEnd, so this flag keeps a replaced animation
                // from running onEnd.
                private var cancelled = false
                override fun onAnimationCancel(animation: Animator) { cancelled = true }
                override fun onAnimationEnd(animation: Animator) { if (!cancelled) onEnd() }
            })
            start()
        }
    }

    fun startXAnimation(xFrom: Float, xTo: Float) {
        animate(xFrom, xTo, DURATION, { pageView.moveTo(it, pageView.currentYOffset) }) { pageView.loadPage() }
    }

    fun startZoomAnimation(centerX: Float, centerY: Float, zoomFrom: Float, zoomTo: Float) {
        animate(zoomFrom, zoomTo, DURATION, { pageView.zoomCenteredTo(it, PointF(centerX, centerY)) }) {
            pageView.loadPage()
            pageView.performPageSnap()
            // Tells the reader whether the view is still zoomed after the final zoom step.
            pageView.reader.setScaled(pageView.isZooming)
        }
    }

    fun startFlingAnimation(startX: Int, startY: Int, velocityX: Int, velocityY: Int,
                            minX: Int, maxX: Int, minY: Int, maxY: Int) {
        stopAll()
        isFlinging = true
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY)
        animation = ValueAnimator.ofFloat(0f, 1f).apply {
            // The animator only supplies frame ticks over the scroller's computed fling time;
            // positions come from the scroller.
            duration = scroller.duration.toLong()
            addUpdateListener {
                // Once the scroller is finished, computeScrollOffset returns false and the view is
                // no longer moved.
                if (scroller.computeScrollOffset()) pageView.moveTo(scroller.currX.toFloat(), scroller.currY.toFloat())
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isFlinging) return
                    isFlinging = false
                    pageView.loadPage()
                    pageView.performPageSnap()
                }
            })
            start()
        }
    }

    fun stopFling() {
        isFlinging = false
        scroller.forceFinished(true)
    }

    fun stopAll() {
        stopFling()
        animation?.cancel()
        animation = null
    }

    companion object {
        private const val DURATION = 400L
    }
}
