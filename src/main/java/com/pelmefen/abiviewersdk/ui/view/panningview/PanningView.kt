/*
 * startPanning waits until the view has a size, then scales the image to cover the view. It then
 * runs a looping linear animation from 0 to 1 and back. On each frame, the image matrix is set to
 * that scale, shifted by the current fraction of the overflow. Because the scale is the larger
 * ratio, one axis fits exactly, so panning runs along a single axis or not at all. stopPanning
 * cancels the animation, and detaching from the window also stops it.
 */
package com.pelmefen.abiviewersdk.ui.view.panningview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.pelmefen.abiviewersdk.R
import kotlin.math.max

/**
 * Image view that fills itself with its image and pans slowly across the part that overflows,
 * back and forth, each way in panningDurationInMs.
 */
class PanningView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val mDuration: Long
    private var mAnimator: ValueAnimator? = null
    private val mMatrix = Matrix()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PanningView)
        // Defaults to 5000 ms for each sweep.
        mDuration = a.getInt(R.styleable.PanningView_panningDurationInMs, 5000).toLong()
        a.recycle()
        scaleType = ScaleType.MATRIX
    }

    fun startPanning() {
        // Cancels any running animation first, so repeated calls do not stack animators.
        stopPanning()
        if (width == 0 || height == 0) {
            // Retries later on the UI thread and keeps re-posting until the view has been laid
            // out.
            post { startPanning() }
            return
        }
        // With no drawable nothing pans, and startPanning must be called again once an image is
        // set.
        val d = drawable ?: return
        // Example: a 400×200 view with an 800×800 image gives scale max(0.5, 0.25) = 0.5, so the
        // image becomes 400×400. overflowX is 0 and overflowY is 200, so the image pans up and
        // down across 200 pixels.
        val scale = max(width.toFloat() / d.intrinsicWidth, height.toFloat() / d.intrinsicHeight)
        val overflowX = d.intrinsicWidth * scale - width
        val overflowY = d.intrinsicHeight * scale - height
        mAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = mDuration
            interpolator = LinearInterpolator()
            // REVERSE with INFINITE makes f run 0 to 1 to 0 and so on, taking mDuration for each
            // direction.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val f = it.animatedValue as Float
                // The matrix is rebuilt from scratch on each frame, so no drift builds up.
                mMatrix.setScale(scale, scale)
                mMatrix.postTranslate(-overflowX * f, -overflowY * f)
                imageMatrix = mMatrix
            }
            start()
        }
    }

    fun stopPanning() {
        mAnimator?.cancel()
        mAnimator = null
    }

    override fun onDetachedFromWindow() {
        stopPanning()
        super.onDetachedFromWindow()
    }
}
