/*
 * Rendering runs on the handler's thread. addRenderingTask queues a task message, and
 * handleMessage renders it into a new bitmap through the view's single pdfPage or, failing that,
 * its pdfPages. The part or the error is then posted back to the view's thread. running is
 * volatile because start and stop change it on one thread while the worker and the posted
 * callbacks read it. Once stopped, tasks are skipped and parts that arrive late have their bitmaps
 * recycled.
 */
package com.pelmefen.abiviewer.core.renderer.handler

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.pelmefen.abiviewer.core.PageRenderingException
import com.pelmefen.abiviewer.core.renderer.models.PagePart
import com.pelmefen.abiviewer.reader.views.IPageView
import kotlin.math.roundToInt

/**
 * Renders page parts on its looper's thread and hands them to the page view on the main thread. Tasks are
 * queued with the view's hash code as what, so the view can drop them with removeMessages.
 */
class RenderingHandler(looper: Looper, private val pageView: IPageView<*>) : Handler(looper) {
    @Volatile
    private var running = false

    private class RenderingTask(val page: Int, val width: Float, val height: Float, val bounds: RectF,
                                val thumbnail: Boolean, val cacheOrder: Int)

    fun addRenderingTask(page: Int, width: Float, height: Float, bounds: RectF, thumbnail: Boolean, cacheOrder: Int) {
        sendMessage(obtainMessage(pageView.view.hashCode(), RenderingTask(page, width, height, bounds, thumbnail, cacheOrder)))
    }

    override fun handleMessage(msg: Message) {
        // Messages without a task are ignored.
        val task = msg.obj as? RenderingTask ?: return
        try {
            val part = proceed(task) ?: return
            pageView.view.post {
                // running is checked again here, because stop may have been called after the
                // bitmap was rendered.
                if (running) pageView.onBitmapRendered(part) else part.renderedBitmap?.recycle()
            }
        } catch (e: Exception) {
            // Any exception from rendering reaches the view as a PageRenderingException tagged
            // with the task's page.
            pageView.view.post { pageView.onPageError(PageRenderingException(task.page, e)) }
        }
    }

    private fun proceed(task: RenderingTask): PagePart? {
        val w = task.width.roundToInt()
        val h = task.height.roundToInt()
        // Empty sizes or empty bounds would make createBitmap throw or divide by zero below.
        if (!running || w <= 0 || h <= 0 || task.bounds.width() <= 0f || task.bounds.height() <= 0f) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Whole page size at this scale; the page is placed so that the part's bounds fall on the bitmap.
        val totalX = task.width / task.bounds.width()
        val totalY = task.height / task.bounds.height()
        // Example: a 512-wide part with bounds 0.5 to 0.75 gives totalX 2048 and left -1024, so
        // the page is drawn shifted left by half its width.
        val left = -(task.bounds.left * totalX).roundToInt()
        val top = -(task.bounds.top * totalY).roundToInt()
        val rect = Rect(left, top, left + totalX.roundToInt(), top + totalY.roundToInt())
        val pdfPage = pageView.pdfPage
        if (pdfPage != null) {
            pdfPage.renderPageBitmap(bitmap, rect)
        } else {
            // With no renderer at all, the new bitmap is freed and nothing is returned.
            pageView.pdfPages?.renderPageBitmap(bitmap, task.page, rect) ?: return null.also { bitmap.recycle() }
        }
        return PagePart(task.page, bitmap, task.bounds, task.thumbnail, task.cacheOrder)
    }

    fun start() {
        running = true
    }

    fun stop() {
        running = false
    }
}
