/*
 * Picks the adapter position a single-row list should come to rest on after a touch gesture, then
 * scrolls there so that item's start lines up with the list's start. SnappyRecyclerView calls
 * getPositionForVelocity on a fling and getFixScrollPos on a release with no fling, then passes
 * the result to smoothScrollToPosition. All position math reads the first child in the layout and
 * the deceleration computed once in each constructor.
 */
package com.pelmefen.abiviewersdk.ui.view.recyclerview

import android.content.Context
import android.graphics.PointF
import android.hardware.SensorManager
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max

/**
 * A LinearLayoutManager that use specific child position to signal RecyclerView to stop at, like V4
 * ViewPager.
 *
 * The SnappyLinearLayoutManager would calculate and estimate the flinging final item position
 * according to the velocity.
 *
 * Used together with SnappyRecyclerView, which asks it for the snap position on fling and touch release.
 */
class SnappyLinearLayoutManager : LinearLayoutManager, ISnappyLayoutManager {


    /**
     * Deceleration in pixels per second squared, used by the spline distance; every constructor
     * sets it through calculateDeceleration before any fling estimate.
     */
    private var deceleration = 0.0

    constructor(context: Context) : super(context) {
        calculateDeceleration(context)
    }

    constructor(context: Context, @RecyclerView.Orientation orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout) {
        calculateDeceleration(context)
    }

    /**
     * Earth's gravity is converted from meters to inches (39.3700787), then to pixels (density
     * times 160 per inch), and scaled by FRICTION; at density 2 that is about
     * 9.80665*39.37*320*0.84 ≈ 103,780.
     */
    private fun calculateDeceleration(context: Context) {
        deceleration = SensorManager.GRAVITY_EARTH * 39.3700787 * context.resources.displayMetrics.density * 160.0f * FRICTION
    }

    /**
     * Sorts the gesture by speed along the list's axis. Below FLING_THRESHOLD it acts as a drag
     * and rounds to the nearer item. From just above FLING_THRESHOLD up to SCROLL_THRESHOLD-1 it
     * moves at most one item in the fling's direction. Faster gestures project a spline distance.
     * Returns 0 when nothing is laid out.
     */
    override fun getPositionForVelocity(velocityX: Int, velocityY: Int): Int {
        if (childCount == 0) {
            return 0
        }

        val child = getChildAt(0) ?: return 0

        val left = child.left
        val top = child.top
        val w = child.width
        val h = child.height
        val currPos = getPosition(child)

        when (orientation) {
            HORIZONTAL -> if (abs(velocityX) < FLING_THRESHOLD) {// Drag
                Timber.d("H Drag! (Velocity = $velocityX )")
                // Moves to the next item only when the first child has scrolled past the start by
                // more than half its width; with width 400 and left -250 the result is currPos +
                // 1.
                return if (left < 0 && abs(left) > w / 2) currPos + 1 else currPos
            } else if (abs(velocityX) in (FLING_THRESHOLD + 1)..(SCROLL_THRESHOLD - 1)) {// small Fling
                Timber.d("H Fling! (Velocity = $velocityX )")
                // A positive velocity moves forward to the following item; a negative one keeps
                // the current first item, whose partly hidden start the snap brings back.
                return if (velocityX >= 0) getPosition(child) + 1 else getPosition(child)
            } else {//scroll
                return calcPosForVelocity(velocityX, child.left, child.width, getPosition(child))
            }
            VERTICAL -> if (abs(velocityY) < FLING_THRESHOLD) {// Drag
                Timber.d("V Drag! (Velocity = $velocityY )")
                return if (top < 0 && abs(top) > h / 2) currPos + 1 else currPos
            } else if (abs(velocityY) in (FLING_THRESHOLD + 1)..(SCROLL_THRESHOLD - 1)) {// small Fling
                Timber.d("V Fling! (Velocity = $velocityY )")
                return if (velocityY >= 0) getPosition(child) + 1 else getPosition(child)
            } else {//scroll
                return calcPosForVelocity(velocityY, child.top, child.height, getPosition(child))
            }
            else -> return 0
        }
    }

    /**
     * Projects where a fast fling ends. The velocity's magnitude is reduced by SCROLL_THRESHOLD -
     * SCROLL_THRESHOLD_DELTA (3750), so speeds just past the threshold travel little. The spline
     * distance is added to the child's offset in the fling's direction, and the sum is counted in
     * item sizes from currPos.
     */
    private fun calcPosForVelocity(velocity: Int, scrollPos: Int, childSize: Int, currPos: Int): Int {
        var acceleratedVelocity = if (velocity < 0) velocity + (SCROLL_THRESHOLD - SCROLL_THRESHOLD_DELTA) else velocity - (SCROLL_THRESHOLD - SCROLL_THRESHOLD_DELTA)
        val d = getSplineFlingDistance(acceleratedVelocity)
        val totalDistance = scrollPos + if (velocity < 0) -d else d

        // With scrollPos 0, d 1000 and childSize 400 from currPos 3, 3 + 2.5 truncates to 5.
        return if (scrollPos < 0) {
            // E.g. currPos 3, scrollPos -150, d 1000, childSize 400: (-150+1000)/400 = 2.125, and
            // 3+2.125+2 = 7.125 gives 7; negative sums clamp to 0, and toInt truncates toward
            // zero.
            max(currPos + (totalDistance / childSize) + 2, 0.0).toInt() // 2 to compensate for 'scrollPos' starting at negative value
        } else {
            (currPos + (totalDistance / childSize)).toInt()
        }
    }

    /**
     * The smooth scroller stops the target item with its start edge at the list's start, which is
     * the alignment the snap positions assume.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@SnappyLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }

            override fun getHorizontalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    /**
     * Distance grows as a power of speed: exp(k·ln x) equals x^k, with k =
     * DECELERATION_RATE/(DECELERATION_RATE-1), about 1.74, and x the ratio taken in
     * getSplineDeceleration. The result is in pixels.
     */
    private fun getSplineFlingDistance(velocity: Int): Double {
        val l = getSplineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        return ViewConfiguration.getScrollFriction().toDouble() * deceleration * exp(DECELERATION_RATE / decelMinusOne * l)
    }

    /**
     * A velocity of zero gives ln(0), which is negative infinity; the exp in
     * getSplineFlingDistance then turns it into a distance of 0.
     */
    private fun getSplineDeceleration(velocity: Int): Double {
        return ln((INFLEXION * abs(velocity) / (ViewConfiguration.getScrollFriction() * deceleration)).toDouble())
    }

    /**
     * Used when a touch ends without a fling. It advances one item when the first child's start is
     * more than half its measured size away from the list's start, otherwise it settles on that
     * child.
     */
    override fun getFixScrollPos(): Int {
        if (childCount == 0) {
            return 0
        }

        val child = getChildAt(0) ?: return 0

        val currPos = getPosition(child)
        return when (orientation) {
            HORIZONTAL -> if (abs(child.left) > child.measuredWidth / 2) currPos + 1 else currPos
            VERTICAL -> if (abs(child.top) > child.measuredHeight / 2) currPos + 1 else currPos
            else -> currPos
        }
    }

    companion object {
        private const val TAG = "SnappyLinLayoutManager"
        private const val INFLEXION = 0.35f // Tension lines cross at (INFLEXION, 1)
        private const val FRICTION = 0.84 // FRICTION, better when is slower
        private const val FLING_THRESHOLD = 1000 // increase when need more sensitivity to get transfer to scroll state
        /**
         * Together with SCROLL_THRESHOLD_DELTA this also sets the velocity reduction applied in
         * calcPosForVelocity.
         */
        private const val SCROLL_THRESHOLD = 3800 // decrease when have bad scrolling effect
        private const val SCROLL_THRESHOLD_DELTA = 50
        private val DECELERATION_RATE = (ln(0.78) / ln(0.9)).toFloat()
    }


}
