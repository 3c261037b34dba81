/*
 * Image view that sizes itself to the largest box with the drawable's aspect ratio that fits
 * inside the sizes given by the measure specs. With no drawable, a zero available height or a zero
 * intrinsic height, it falls back to the standard AppCompatImageView measuring.
 */
package com.pelmefen.abiviewersdk.utils.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.roundToInt

class ImageViewFullySizable : AppCompatImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * These cache values from the latest onMeasure pass and are read only inside it.
     */
    private var mAvailableWidth = 0
    private var mAvailableHeight = 0

    private var mDrawable: Drawable? = null

    private var mDrawableHeight = 0

    private var mDrawableAspectRatio = 0.0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mDrawable = drawable;
        if (mDrawable != null) {
            mAvailableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // A zero height would make the available ratio a division by zero, so that case goes
            // to the default measuring.
            if (mAvailableHeight != 0) {
                mDrawableHeight = mDrawable!!.intrinsicHeight;
                if (mDrawableHeight != 0) {
                    mAvailableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                    mDrawableAspectRatio =
                        mDrawable!!.getIntrinsicWidth().toFloat() / mDrawableHeight.toFloat()
                    // The wider side is the one that gets trimmed. With 1000x500 available (ratio
                    // 2) and a 400x300 drawable (ratio 1.333), the space is wider, so the view is
                    // round(500 * 1.333) = 667 by 500. With 300x500 available, it is 300 by
                    // round(300 / 1.333) = 225.
                    if (mAvailableWidth.toFloat() / mAvailableHeight.toFloat() > mDrawableAspectRatio) {
                        setMeasuredDimension(
                            (mAvailableHeight.toFloat() * mDrawableAspectRatio).roundToInt(),
                            mAvailableHeight
                        )
                    }
                    else {
                        setMeasuredDimension(
                            mAvailableWidth,
                            (mAvailableWidth.toFloat() / mDrawableAspectRatio).roundToInt()
                        )
                    }
                    // Returning here keeps super.onMeasure from overwriting the dimensions just
                    // set.
                    return;
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
