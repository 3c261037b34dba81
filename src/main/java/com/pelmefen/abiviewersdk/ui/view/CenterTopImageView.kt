/*
 * Sets its own image matrix whenever its frame changes. The scale is the larger of the width and
 * height ratios, so the image covers the view. Horizontal overflow is split evenly between both
 * sides, while vertical overflow is cut only from the bottom. With no drawable, the matrix is left
 * unchanged.
 */
package com.pelmefen.abiviewersdk.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max

/**
 * Crops its image like centerCrop, but keeps the image's top edge at the top of the view.
 */
class CenterTopImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val mMatrix = android.graphics.Matrix()

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        drawable?.let { d ->
            val w = (r - l).toFloat()
            // Example: a 100×200 image in a 300×300 view gets scale max(3, 1.5) = 3 and becomes
            // 300×600. The x offset is 0, and the lower 300 pixels are cut off.
            val scale = max(w / d.intrinsicWidth, (b - t).toFloat() / d.intrinsicHeight)
            imageMatrix = mMatrix.apply {
                setScale(scale, scale)
                postTranslate((w - d.intrinsicWidth * scale) / 2, 0f)
            }
        }
        // The matrix is set before the new frame is applied, so it already matches the new size.
        return super.setFrame(l, t, r, b)
    }
}
