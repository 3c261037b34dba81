/*
 * Holds the layout of page 0 of one file, fitted to a given view size. Construction queues setup
 * on a background thread shared by all instances. If the file is missing, setup watches its folder
 * and retries once the file is written or moved in. Otherwise it reads the page's native size
 * through PDFRenderer and fits it with PageSizeCalculator. It then derives spacing, document
 * length and offset, and posts the completion to the main thread. The zoom getters scale these
 * stored unzoomed values, which stay zero until setup has finished.
 */
package com.pelmefen.abiviewer.core.renderer.models

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pelmefen.abiviewer.core.PageSizeCalculator
import com.pelmefen.abiviewer.core.renderer.PDFRenderer
import com.shockwave.pdfium.util.Size
import com.shockwave.pdfium.util.SizeF
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PDFPage(
    private val pdfiumCore: PDFRenderer,
    pdfDocument: File,
    private val pageFitPolicy: FitPolicy,
    private val viewSize: Size
) : IPDFPage {
    override var file: File
        private set

    /**
     * Truncates the fitted float size, so a fitted width of 612.7 reports 612.
     */
    override val size: Size
        get() = Size(pageSize.width.toInt(), pageSize.height.toInt())

    /**
     * Always 0, so size reads and rendering both use the file's page 0.
     */
    val page: Int
        get() = 0
    /**
     * Unzoomed layout values. They are filled only by recalculatePageSizes and scaled by the get*
     * methods.
     */
    private var pageOffset = 0f
        private set
    private var pageSpacing = 0f
        private set
    private var documentLength = 0f
        private set
    /**
     * Read and set only inside the setup runnable, so only on the single setup thread.
     */
    private var isInitialized = false
    private val executor: ExecutorService
    private val handler: Handler
    /**
     * Keeps the observer reachable while it watches, since a collected FileObserver stops
     * delivering events.
     */
    private var missingFileObserver: FileObserver? = null

    private var originalPageSize: Size = Size(0, 0)
    var pageSize = SizeF(0.0f, 0.0f)
        private set
    /**
     * These start at 0x0, so the first page size read replaces each of them whenever its dimension
     * is positive.
     */
    private var originalMaxWidthPageSize: Size = Size(0, 0)
    private var originalMaxHeightPageSize: Size = Size(0, 0)

    var maxPageSize = SizeF(0.0f, 0.0f)
        private set

    /**
     * The completion always runs on the main thread. While the file is missing it is not called;
     * it is passed on to the retried setup.
     */
    internal fun setup(completion: (() -> Unit)? = null) {
        executor.execute(object : Runnable {
            override fun run() {
                if (isInitialized) {
                    handler.post {
                        completion?.invoke()
                    }
                } else if (!file.exists()) {
                    logD(
                        String.format(
                            "Skip rendering request: file %s not found!",
                            *arrayOf<Any>(file)
                        )
                    )
                    logD(
                        String.format(
                            "Register observer for file %s!",
                            *arrayOf<Any>(file)
                        )
                    )
                    val fileObserver : FileObserver
                    // The File-taking FileObserver constructor exists only from API 29. Older
                    // levels take the path string. A missing path can't be watched, so its folder
                    // is, for the file written in place or renamed into it by a download.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        fileObserver = object : FileObserver(this@PDFPage.file.absoluteFile.parentFile!!, FileObserver.CLOSE_WRITE or FileObserver.MOVED_TO) {
                            override fun onEvent(event: Int, path: String?) {
                                // Event paths are relative to the watched folder, so only an event
                                // for this file's own name triggers a retry.
                                if (path != this@PDFPage.file.name) return
                                // Stops after the first event for this file, then retries setup
                                // with the same completion.
                                stopWatching()
                                // Re-queues setup on the executor. If the file is gone again by
                                // then, a new observer is registered.
                                setup(completion)
                                logD(
                                    String.format(
                                        "Remove observer for file %s!",
                                        *arrayOf<Any>(this@PDFPage.file)
                                    )
                                )
                            }
                        }
                    } else {
                        fileObserver = object : FileObserver(this@PDFPage.file.absoluteFile.parent!!, FileObserver.CLOSE_WRITE or FileObserver.MOVED_TO) {
                            override fun onEvent(event: Int, path: String?) {
                                if (path != this@PDFPage.file.name) return
                                stopWatching()
                                setup(completion)
                                logD(
                                    String.format(
                                        "Remove observer for file %s!",
                                        *arrayOf<Any>(this@PDFPage.file)
                                    )
                                )
                            }
                        }
                    }
                    missingFileObserver = fileObserver
                    fileObserver.startWatching()
                } else {
                    val photoSize = pdfiumCore.getPageSize(file, page)
                    if (photoSize.width > originalMaxWidthPageSize.width) {
                        originalMaxWidthPageSize = photoSize
                    }
                    if (photoSize.height > originalMaxHeightPageSize.height) {
                        originalMaxHeightPageSize = photoSize
                    }
                    originalPageSize = photoSize

                    // Uses the view size given at construction. Callers can refit later by calling
                    // recalculatePageSizes themselves.
                    recalculatePageSizes(viewSize)

                    // Set before posting, so a later setup call goes straight to the completion.
                    isInitialized = true
                    handler.post {
                        completion?.invoke()
                    }
                }
            }
        })
    }

    /**
     * Runs on the caller's thread. It fits the page to the view, then derives the values that
     * depend on the fitted size.
     */
    fun recalculatePageSizes(viewSize: Size) {
        val pageSizeCalculator = PageSizeCalculator(
            pageFitPolicy,
            originalMaxWidthPageSize,
            originalMaxHeightPageSize,
            viewSize,
            true
        )
        // Feeds getMaxPageWidth, getMaxPageHeight and the vertical centring in
        // getSecondaryPageOffset.
        maxPageSize = pageSizeCalculator.optimalMaxHeightPageSize
        pageSize = pageSizeCalculator.calculate(originalPageSize)
        // The order matters: spacing needs the new pageSize, and length and offset both need the
        // new spacing.
        prepareAutoSpacing(viewSize)
        prepareDocLen()
        preparePagesOffset()
    }

    fun getScaledPageSize(zoom: Float): SizeF {
        return SizeF(pageSize.width * zoom, pageSize.height * zoom)
    }

    fun getMaxPageWidth(): Float {
        return maxPageSize.width
    }

    fun getMaxPageHeight(): Float {
        return maxPageSize.height
    }

    private fun prepareAutoSpacing(viewSize: Size) {
        // Spacing is the view width the page leaves free. For a 1080 view and a 900 page it is
        // 180; a page wider than the view gets 0.
        pageSpacing = Math.max(0.0f, viewSize.width - pageSize.width)
    }

    private fun prepareDocLen() {
        // Page width plus spacing, for example 900 + 180 = 1080. This equals the view width
        // whenever the page fits.
        var length = 0.0f + pageSize.width
        length += pageSpacing
        documentLength = length
    }

    private fun preparePagesOffset() {
        // Half the spacing, for example 90, which centres the page horizontally.
        var offset = 0.0f + pageSpacing / 2.0f
        pageOffset = offset
    }

    fun getDocLen(zoom: Float): Float {
        return documentLength * zoom
    }

    fun getPageLength(zoom: Float): Float {
        return pageSize.width * zoom
    }

    fun getPageSpacing(zoom: Float): Float {
        return pageSpacing * zoom
    }

    fun getPageOffset(zoom: Float): Float {
        return pageOffset * zoom
    }

    fun getSecondaryPageOffset(zoom: Float): Float {
        // Centres the page vertically within the tallest page height. With max 1200, page 1000 and
        // zoom 2 this gives 200.
        return (zoom * (getMaxPageHeight() - pageSize.height)) / 2.0f
    }

    /**
     * Renders the area described by bounds into the bitmap, passing its left, top, width and
     * height to the renderer.
     */
    fun renderPageBitmap(bitmap: Bitmap?, bounds: Rect) {
        pdfiumCore.renderPageBitmap(
            file,
            bitmap,
            page,
            bounds.left,
            bounds.top,
            bounds.width(),
            bounds.height()
        )
    }

    companion object {
        private val TAG = "PDFPage"

        /**
         * One thread for all pages, so setups run one at a time in submission order.
         */
        private val setupExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        // Verbose logging is disabled.
        private fun logV(message: String) {
        }

        // Debug logging is disabled.
         fun logD(message: String) {
        }

        private fun logE(message: String) {
            Log.e(TAG, message)
        }
    }

    /**
     * Placed after all property initializers, so the sizes and executor exist before setup is
     * queued.
     */
    init {
        this.file = pdfDocument
        executor = setupExecutor
        // Completions are posted to the main looper.
        handler = Handler(Looper.getMainLooper())
        setup()
    }
}
