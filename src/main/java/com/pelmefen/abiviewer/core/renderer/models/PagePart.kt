/*
 * Holds one rendered piece of a page: its bitmap, its bounds within the page, a thumbnail flag and
 * a changeable cache position, with equality resting only on page and bounds.
 */
package com.pelmefen.abiviewer.core.renderer.models

import android.graphics.Bitmap
import android.graphics.RectF

class PagePart(val page: Int, val renderedBitmap: Bitmap?,
               val pageRelativeBounds: RectF?, val isThumbnail: Boolean, var cacheOrder: Int) {

    /**
     * Bitmap, thumbnail flag and cacheOrder are ignored, so parts with the same page and bounds
     * match; two null bounds also match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is PagePart) {
            return false
        }
        return (other.page == page && other.pageRelativeBounds?.left == pageRelativeBounds?.left
                && other.pageRelativeBounds?.right == pageRelativeBounds?.right
                && other.pageRelativeBounds?.top == pageRelativeBounds?.top
                && other.pageRelativeBounds?.bottom == pageRelativeBounds?.bottom)
    }

    override fun hashCode(): Int {
        // For page 2 with null bounds this gives 31 * 2 + 0 = 62.
        var result = page
        result = 31 * result + (pageRelativeBounds?.hashCode() ?: 0)
        return result
    }
}
