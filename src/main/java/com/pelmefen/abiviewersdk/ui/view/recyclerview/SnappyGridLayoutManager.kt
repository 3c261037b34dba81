package com.pelmefen.abiviewersdk.ui.view.recyclerview

import android.content.Context
import android.graphics.PointF
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.ViewConfiguration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max

/**
 * A GridLayoutManager that use specific child position to signal RecyclerView to stop at, like V4
 * ViewPager.
 *
 * The SnappyGridLayoutManager would calculate and estimate the flinging final item position
 * according to the velocity.
 *
 * Used together with SnappyRecyclerView, which asks it for the snap position on fling and touch release.
 */
class SnappyGridLayoutManager : GridLayoutManager, ISnappyLayoutManager {

    /**
     * Set in every constructor from screen density. The spline helpers divide by it, so it is
     * nonzero before any fling.
     */
    private var deceleration = 0.0

    constructor(context: Context, spanCount: Int) : super(context, spanCount) {
        calculateDeceleration(context)
    }

    constructor(context: Context, spanCount: Int, @RecyclerView.Orientation orientation: Int,
                reverseLayout: Boolean) : super(context, spanCount, orientation, reverseLayout) {
        calculateDeceleration(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        calculateDeceleration(context)
    }

    private fun calculateDeceleration(context: Context) {
        // Scaled by display density, so spline distances come out in pixels of this screen.
        // FRICTION below 1 lowers deceleration and lengthens each glide.
        deceleration = SensorManager.GRAVITY_EARTH * 39.3700787 * context.resources.displayMetrics.density * 160.0f * FRICTION
    }

    /**
     * Sorted by |velocity| on the scroll axis: below 1000 snaps by offset, 1001 to 3999 moves at
     * most one step, and everything else uses the spline estimate.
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
                Timber.d("Drag! (Velocity = $velocityX )")
                // A first visible child more than half scrolled off the start means the next item
                // is closer.
                return if (left < 0 && abs(left) > w / 2) currPos + 1 else currPos
            } else if (abs(velocityX) in (FLING_THRESHOLD + 1)..(SCROLL_THRESHOLD - 1)) {// small Fling
                Timber.d("Fling! (Velocity = $velocityX )")
                // Positive velocity moves to the next item. Negative velocity returns to the first
                // visible one, which is partly off-screen.
                return if (velocityX >= 0) getPosition(child) + 1 else getPosition(child)
            } else {//scroll
                return calcPosForVelocity(velocityX, child.left, child.width, getPosition(child), 1)
            }
            VERTICAL -> if (abs(velocityY) < FLING_THRESHOLD) {// Drag
                Timber.d("Drag! (Velocity = $velocityY | currPoss = $currPos )")
                return if (top < 0 && abs(top) > h / 2) currPos + spanCount else currPos
            } else if (abs(velocityY) in (FLING_THRESHOLD + 1)..(SCROLL_THRESHOLD - 1)) {// small Fling
                Timber.d("Fling! (Velocity = $velocityY | currPoss = $currPos )")
                return if (velocityY >= 0) getPosition(child) + spanCount else getPosition(child)
            } else {//scroll
                return calcPosForVelocity(velocityY, child.top, child.height, getPosition(child), spanCount)
            }
            else -> return 0
        }
    }

    /**
     * Returns the position reached after a long fling, counted from the first visible child's
     * offset along the scroll axis. Each row crossed adds step positions: spanCount in a vertical
     * grid, where a row holds that many items, and 1 horizontally.
     */
    private fun calcPosForVelocity(velocity: Int, scrollPos: Int, childSize: Int, currPos: Int, step: Int): Int {
        // Velocity is pulled toward zero by 3400 to shorten long flings, e.g. 5000 becomes 1600.
        // The spline uses only the magnitude; direction comes from the original velocity.
        var acceleratedVelocity = if (velocity < 0) velocity + (SCROLL_THRESHOLD - SCROLL_THRESHOLD_DELTA) else velocity - (SCROLL_THRESHOLD - SCROLL_THRESHOLD_DELTA)
        val d = getSplineFlingDistance(acceleratedVelocity)
        val totalDistance = scrollPos + if (velocity < 0) -d else d

        /* The start item has not been scrolled forward */
        if (currPos == 0 && (scrollPos < 0 || velocity < 0)) {
            return 0 /* scroll to head */
        }

        return if (scrollPos < 0) {
            // E.g. with step 1, currPos 3, scrollPos -150, d 1000, childSize 400: (-150+1000)/400 =
            // 2.125, then 3+2.125+2 = 7.125, giving 7. Negative results clamp to 0, and toInt
            // truncates toward zero.
            max(currPos + ((totalDistance / childSize) + 2) * step, 0.0).toInt() // 2 to compensate for 'scrollPos' starting at negative value
        } else {
            (currPos + (totalDistance / childSize) * step).toInt()
        }
    }

    /**
     * SNAP_TO_START lands the target item at the leading edge, the same edge the offset checks
     * measure from.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@SnappyGridLayoutManager.computeScrollVectorForPosition(targetPosition)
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
     * Distance = friction·deceleration·(0.35·|v|/(friction·deceleration))^(r/(r-1)), where r =
     * DECELERATION_RATE ≈ 2.358, so the exponent is ≈ 1.736. The result is always positive.
     */
    private fun getSplineFlingDistance(velocity: Int): Double {
        val l = getSplineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0
        return ViewConfiguration.getScrollFriction().toDouble() * deceleration * exp(DECELERATION_RATE / decelMinusOne * l)
    }

    private fun getSplineDeceleration(velocity: Int): Double {
        return ln((INFLEXION * abs(velocity) / (ViewConfiguration.getScrollFriction() * deceleration)).toDouble())
    }

    /**
     * Used after a slow release with no fling, rounding to whichever item is nearer the start
     * edge.
     */
    override fun getFixScrollPos(): Int {
        if (childCount == 0) {
            return 0
        }

        val child = getChildAt(0) ?: return 0

        val currPos = getPosition(child)
        return when (orientation) {
            HORIZONTAL -> if (abs(child.left) > child.measuredWidth / 2) currPos + 1 else currPos
            VERTICAL -> if (abs(child.top) > child.measuredHeight / 2) currPos + spanCount else currPos
            else -> currPos
        }
    }

    companion object {
        private const val INFLEXION = 0.35f // Tension lines cross at (INFLEXION, 1)
        private const val FRICTION = 0.84 // FRICTION, better when is slower
        private const val FLING_THRESHOLD = 1000 // increase when need more sensitivity to get transfer to scroll state
        private const val SCROLL_THRESHOLD = 4000 // decrease when have bad scrolling effect
        private const val SCROLL_THRESHOLD_DELTA = 600
        /**
         * Evaluates to about 2.358 and is stored as Float.
         */
        private val DECELERATION_RATE = (ln(0.78) / ln(0.9)).toFloat()
    }


}
