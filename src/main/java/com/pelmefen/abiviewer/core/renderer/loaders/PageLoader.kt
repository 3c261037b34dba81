/*
 * Turns a page's layout into rendering work. loadParts first asks for a low-resolution thumbnail
 * of the whole page. It then cuts the visible window of the zoomed page into a grid of PART_SIZE
 * tiles and queues every tile the cache does not already hold. Tile bounds are stored as fractions
 * of the page. PageLoader feeds loadParts the single page of a PageView, at index 0.
 */
package com.pelmefen.abiviewer.core.renderer.loaders

import android.graphics.RectF
import com.pelmefen.abiviewer.reader.views.IPageView
import com.pelmefen.abiviewer.reader.views.PageView
import com.shockwave.pdfium.util.SizeF
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Queues the rendering of a page's thumbnail and of the parts of it that lie in the visible area, skipping
 * those already cached.
 */
open class PartsLoader(private val pageView: IPageView<*>) {
    /**
     * Grows with every tile and is never reset. Tiles from earlier loads therefore keep lower
     * orders and are evicted first.
     */
    private var cacheOrder = 0

    /**
     * @param size page size at zoom 1
     * @param offsetX page start in the document at the current zoom
     * @param offsetY page top in the document at the current zoom
     */
    protected fun loadParts(page: Int, size: SizeF, offsetX: Float, offsetY: Float) {
        if (size.width <= 0f || size.height <= 0f) return
        val full = RectF(0f, 0f, 1f, 1f)
        if (!pageView.cacheManager.containsThumbnail(page, full)) {
            pageView.renderingHandler.addRenderingTask(page, size.width * THUMBNAIL_RATIO,
                size.height * THUMBNAIL_RATIO, full, true, 0)
        }
        val width = pageView.toCurrentScale(size.width)
        val height = pageView.toCurrentScale(size.height)
        // The visible window in page coordinates. Example: currentXOffset -1500 and offsetX 1000
        // give left 500.
        val left = max(0f, -pageView.currentXOffset - offsetX)
        val top = max(0f, -pageView.currentYOffset - offsetY)
        val right = min(width, left + pageView.view.width)
        val bottom = min(height, top + pageView.view.height)
        if (right <= left || bottom <= top) return
        // Example: top 0 and bottom 1200 give rows 0 to 2, since ceil(1200 / 512) = 3.
        for (row in floor(top / PART_SIZE).toInt() until ceil(bottom / PART_SIZE).toInt()) {
            for (col in floor(left / PART_SIZE).toInt() until ceil(right / PART_SIZE).toInt()) {
                val x = col * PART_SIZE
                val y = row * PART_SIZE
                // Edge tiles are clipped to the page, so the last column or row may be narrower
                // than PART_SIZE.
                val partWidth = min(PART_SIZE, width - x)
                val partHeight = min(PART_SIZE, height - y)
                val bounds = RectF(x / width, y / height, (x + partWidth) / width, (y + partHeight) / height)
                if (!pageView.cacheManager.upPartIfContained(page, bounds, cacheOrder)) {
                    pageView.renderingHandler.addRenderingTask(page, partWidth, partHeight, bounds, false, cacheOrder)
                }
                // Cached tiles take an order too, so a revived tile ranks with the current load.
                cacheOrder++
            }
        }
    }

    companion object {
        const val PART_SIZE = 512f
        const val THUMBNAIL_RATIO = 0.3f
    }
}

internal class PageLoader(private val pageView: PageView) : PartsLoader(pageView) {
    fun loadPage() {
        val pdfPage = pageView.pdfPage ?: return
        loadParts(0, pdfPage.pageSize, pdfPage.getPageOffset(pageView.zoom), pdfPage.getSecondaryPageOffset(pageView.zoom))
    }
}
