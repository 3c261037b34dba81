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

/** Simple handler for work with PDFDocument object */
class PDFPages(internal var pages: List<File>, private val pdfiumCore: PDFRenderer,
               private val viewSize: Size, private val pageFitPolicy: FitPolicy) {

    /**
     * One thread, shared by every instance, runs every setup pass in order, so the isInitialized
     * check and the size lists are never touched by two passes at once.
     */
    private val executor: ExecutorService = setupExecutor
    /**
     * Completions are posted here so callers always get them on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the observer waiting for a missing page file, so it stays alive until it fires.
     */
    private var fileObserver: FileObserver? = null

    /**
     * Get page size optimal for width, not the internal PDF size
     *
     * @return Page Size, not the real document size
     */
    private val maxPageSize: SizeF
        get() = optimalMaxHeightPageSize

    /**
     * Counts only files that exist now, so while files are missing this can be smaller than
     * pages.size.
     */
    val pagesCount: Int
        get() = pages.count { it.exists() }

    private var isInitialized = false
    /**
     * Each file holds one page, so the renderer is always asked for page 0.
     */
    val page: Int
        get() = 0

    private val originalPageSizes = ArrayList<Size>()
    private val pageSizes = ArrayList<SizeF>()
    private var originalMaxWidthPageSize = Size(0, 0)
    private var originalMaxHeightPageSize = Size(0, 0)
    private var optimalMaxHeightPageSize = SizeF(0f, 0f)

    private var pageOffsets = ArrayList<Float>()
    private var pageSpacing = ArrayList<Float>()

    /// The document total length (on viewing direction axis) (does not take current zoom into)
    private var documentLength = 0f


    init {
        setup()
    }

    internal fun setup(completion: (() -> Unit)? = null) {

        this.executor.execute {

            // Once set up, later calls only fire their completion.
            if (this.isInitialized) {
                handler.post {
                    completion?.invoke()
                }
                return@execute
            }

            // Wait until the first missing file has been written, then retry the setup
            if (pages.any { !it.exists() }) {
                logD(String.format("Register observer for file %s!", this.pages))
                val missing = this.pages.first { !it.exists() }.absoluteFile
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From API Q the observer takes a File, before that a path. Only the first
                    // missing file is awaited, through its directory as a missing path cannot be
                    // watched; its CLOSE_WRITE, or MOVED_TO when a download renames it into place,
                    // queues a new pass, which watches the next missing file if any remain.
                    fileObserver = object : FileObserver(missing.parentFile!!, FileObserver.CLOSE_WRITE or FileObserver.MOVED_TO) {
                        override fun onEvent(event: Int, path: String?) {
                            if (path != missing.name) return
                            this.stopWatching()
                            setup(completion)
                            logD(String.format("Remove observer for files %s!", this@PDFPages.pages))
                        }
                    }.also { it.startWatching() }
                } else {
                    fileObserver = object : FileObserver(missing.parent!!, FileObserver.CLOSE_WRITE or FileObserver.MOVED_TO) {
                        override fun onEvent(event: Int, path: String?) {
                            if (path != missing.name) return
                            this.stopWatching()
                            setup(completion)
                            logD(String.format("Remove observer for files %s!", this@PDFPages.pages))
                        }
                    }.also { it.startWatching() }
                }
                return@execute
            }

            for (pageFile in pages) {

                if (!pageFile.exists()) {
                    logD(String.format("Skip rendering request: file %s not found!", pageFile))
                    continue
                }
                val pageSize = pdfiumCore.getPageSize(pageFile, this.page)
                // Widest and tallest may come from different pages.
                if (pageSize.width > originalMaxWidthPageSize.width) {
                    originalMaxWidthPageSize = pageSize
                }
                if (pageSize.height > originalMaxHeightPageSize.height) {
                    originalMaxHeightPageSize = pageSize
                }
                originalPageSizes.add(pageSize)
            }
            recalculatePageSizes(viewSize)
            isInitialized = true

            handler.post {
                completion?.invoke()
            }
        }
    }

    fun recalculatePageSizes(viewSize: Size) {

        pageSizes.clear()

        val calculator = PageSizeCalculator(pageFitPolicy, originalMaxWidthPageSize,
                originalMaxHeightPageSize, viewSize, true)

        optimalMaxHeightPageSize = calculator.optimalMaxHeightPageSize
        for (size in originalPageSizes) {
            pageSizes.add(calculator.calculate(size))
        }
        // Spacing must be built first: document length and offsets both read pageSpacing.
        prepareAutoSpacing(viewSize)
        prepareDocLen()
        preparePagesOffset()
    }

    fun getPageSize(pageIndex: Int): SizeF {
        val docPage = documentPage(pageIndex)
        return if (docPage >= 0 && pageSizes.isNotEmpty() && docPage < pageSizes.size) {
            pageSizes[pageIndex]
        } else SizeF(0f, 0f)
        //if document does not loaded have size 0
    }

    fun getScaledPageSize(pageIndex: Int, zoom: Float): SizeF {
        val size = getPageSize(pageIndex)
        return SizeF(size.width * zoom, size.height * zoom)
    }

    fun getMaxPageWidth(): Float {
        return maxPageSize.width
    }

    fun getMaxPageHeight(): Float {
        return maxPageSize.height
    }

    private fun prepareAutoSpacing(viewSize: Size) {
        pageSpacing.clear()
        for (i in 0 until pagesCount) {
            val pageSize = getPageSize(i)
            // Pads each page to the view width. With view 1080 and page 900 this gives 180, half
            // before and half after. Pages wider than the view get 0.
            val spacing = Math.max(0f, viewSize.width.toFloat() - pageSize.width)
            pageSpacing.add(spacing)
        }
    }

    private fun prepareDocLen() {
        var length = 0f
        for (i in 0 until pagesCount) {
            val pageSize = getPageSize(i)
            // Pages run along the width axis, so length is the sum of widths plus spacing.
            length += pageSize.width + pageSpacing[i]
        }
        documentLength = length
    }

    private fun preparePagesOffset() {
        pageOffsets.clear()
        var offset = 0f
        for (i in 0 until pagesCount) {
            val pageSize = getPageSize(i)
            val size = pageSize.width
            // Offset is where the page itself starts, after half its spacing. With widths 900 and
            // 1080 in a 1080 view, this gives offsets 90 and 1080.
            offset += pageSpacing[i] / 2f
            pageOffsets.add(offset)
            offset += size + pageSpacing[i] / 2f
        }
    }

    fun getDocLen(zoom: Float): Float {
        return documentLength * zoom
    }

    fun getPageLength(pageIndex: Int, zoom: Float): Float {
        val size = getPageSize(pageIndex)
        return size.width * zoom
    }

    private fun getPageSpacing(pageIndex: Int, zoom: Float): Float {
        return pageSpacing[pageIndex] * zoom
    }

    fun getPageOffset(pageIndex: Int, zoom: Float): Float {
        val docPage = documentPage(pageIndex)
        return if (docPage >= 0 && pageOffsets.isNotEmpty() && docPage < pageOffsets.size) {
            pageOffsets[pageIndex] * zoom
        } else 0f
    }

    /**
     * Get primary coordinates transformed to secondary
     *
     * @param pageIndex Page number in the document
     * @return The offset of this page on the secondary axis
     */
    fun getSecondaryPageOffset(pageIndex: Int, zoom: Float): Float {
        val pageSize = getPageSize(pageIndex)
        // Centers the page on the height axis. With max height 1000, page 800 and zoom 2 this
        // gives 200.
        return zoom * (getMaxPageHeight() - pageSize.height) / 2
    }

    fun getPageAtOffset(offset: Float, zoom: Float): Int {
        if (pageOffsets.isEmpty()) {
            return 0
        }
        var currentPage = 0
        for (i in 0 until pagesCount) {
            if (i == pageOffsets.size) {
                break
            }
            // This is the start of the page's slot, spacing included. Each slot starting before
            // offset adds one, and the minus one below picks the slot holding offset. With slots
            // at 0 and 1080, offset 500 gives page 0.
            val off = pageOffsets[i] * zoom - getPageSpacing(i, zoom) / 2f
            if (off >= offset) {
                break
            }
            currentPage++
        }
        return (currentPage - 1).coerceAtLeast(0)
    }

    /**
     * Renders page bitmap at the selected page and bitmap to write to
     *
     * @param bitmap The bitmap the page should write to
     * @param pageIndex The desired page
     * @param bounds The rectangle representing the size and coordinates of the desired bitmap
     */
    fun renderPageBitmap(bitmap: Bitmap?, pageIndex: Int, bounds: Rect) {
        val docPage = documentPage(pageIndex)
        // pageIndex must be within 0 until pagesCount.
        pdfiumCore.renderPageBitmap(pages[docPage], bitmap, this.page, bounds.left, bounds.top, bounds.width(), bounds.height())
    }

    /**
     * Calculate what page number to be placed at
     *
     * @param userPage The page index set by user
     * @return A sanitized page number for this current document
     */
    fun determineValidPageNumberFrom(userPage: Int): Int {
        if (userPage <= 0) {
            return 0
        }
        // When no file exists and userPage is above 0, this gives -1.
        return if (userPage >= pagesCount) pagesCount - 1 else userPage
    }

    /**
     * Calculate what page number inside this PDF document file
     *
     * @param userPage The user set page number
     * @return A sanitized user page number, or -1 if it is out of range
     */
    private fun documentPage(userPage: Int): Int {
        if (userPage < 0 || userPage >= pagesCount) {
            return -1
        }
        return userPage
    }

    companion object {

        private val TAG = "PDFPages"

        private val setupExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        internal fun logD(text: String) {
        }

        private fun logE(text: String) {
            Log.e(TAG, text)
        }

        private fun logV(text: String) {
        }
    }
}
