/*
 * Scales page sizes to the view. fit turns a size into the largest size with the same aspect ratio
 * that the policy allows inside the view. calculate then either fits a page alone or reuses the
 * scale factor found for the tallest page.
 */
package com.pelmefen.abiviewer.core

import com.pelmefen.abiviewer.core.renderer.models.FitPolicy
import com.shockwave.pdfium.util.Size
import com.shockwave.pdfium.util.SizeF
import kotlin.math.floor

/**
 * Fits page sizes into the view by the fit policy: each page on its own when fitEachPage, otherwise every page
 * by the same ratio as the tallest page.
 */
internal class PageSizeCalculator(
    private val fitPolicy: FitPolicy,
    maxWidthPageSize: Size,
    private val maxHeightPageSize: Size,
    private val viewSize: Size,
    private val fitEachPage: Boolean
) {
    /**
     * Computed once, at construction, from the view size.
     */
    val optimalMaxHeightPageSize: SizeF = fit(maxHeightPageSize)

    fun calculate(pageSize: Size): SizeF {
        // A tallest page with zero height would make the shared ratio divide by zero, so such
        // pages are fitted alone.
        if (fitEachPage || maxHeightPageSize.height <= 0) return fit(pageSize)
        val ratio = optimalMaxHeightPageSize.height / maxHeightPageSize.height
        return SizeF(pageSize.width * ratio, pageSize.height * ratio)
    }

    private fun fit(size: Size): SizeF {
        if (size.width <= 0 || size.height <= 0) return SizeF(0f, 0f)
        val ratio = size.width.toFloat() / size.height
        val maxWidth = viewSize.width.toFloat()
        val maxHeight = viewSize.height.toFloat()
        return when (fitPolicy) {
            FitPolicy.WIDTH -> SizeF(maxWidth, floor(maxWidth / ratio))
            FitPolicy.HEIGHT -> SizeF(floor(maxHeight * ratio), maxHeight)
            // Example: a 600x800 page in a 1080x1200 view has ratio 0.75; 1080 / 0.75 = 1440
            // exceeds 1200, so height wins and the result is 900x1200.
            FitPolicy.BOTH -> if (maxWidth / ratio <= maxHeight) SizeF(maxWidth, floor(maxWidth / ratio))
                else SizeF(floor(maxHeight * ratio), maxHeight)
        }
    }
}
