/*
 * Binds pages from an in-memory list to the page views of a reader. For each view it clamps the
 * requested position into the list, scales the page size to fit the view's available area, and
 * gives the view a page object (or, in landscape, a multi-page object) built on one shared
 * renderer. Settle and unsettle callbacks start and stop rendering, so pages load only for views
 * that reach the screen. destroy() releases the renderer and detaches from the reader.
 */
package com.pelmefen.abiviewer.reader

import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.View

import com.pelmefen.abiviewer.core.renderer.PDFRenderer
import com.pelmefen.abiviewer.core.renderer.models.FitPolicy
import com.pelmefen.abiviewer.core.renderer.models.IPDFPage
import com.pelmefen.abiviewer.core.renderer.models.PDFPage
import com.pelmefen.abiviewer.core.renderer.models.PDFPages
import com.pelmefen.abiviewer.reader.base.BaseReaderAdapter
import com.pelmefen.abiviewer.reader.views.IPageView
import com.shockwave.pdfium.util.Size

import java.io.File

/**
 * The adapter attaches itself to the given reader on construction, and pageList is copied into a
 * mutable list, so later edits go through updateItem.
 */
open class PDFReaderAdapter<T: IPDFPage>(reader: Reader, pageList: List<T>) : BaseReaderAdapter<T>() {

    override var items: MutableList<T> = pageList.toMutableList()

    init {
        this.attachToReader(reader)
    }

    override fun getItem(index: Int): T? {
        // Returns null only for an empty list; an out-of-range index on a non-empty list still
        // throws.
        return if (items.isNullOrEmpty()) null else items[index]
    }

    override fun updateItem(index: Int, newItem: T) {
        items[index] = newItem
    }

    override fun onBindPageView(pageView: IPageView<*>, position: Int) {
        logD("onBindPageView: $position")
        // Out-of-range positions are clamped, so -1 gives 0 and realCount gives realCount - 1; an
        // empty list still fails at the lookup below.
        val pageIndex = when {
            position < 0 -> 0
            position >= realCount -> realCount - 1
            else -> position
        }
        val page = items[pageIndex]
        val size = page.size
        // Both positions keep the unclamped value, not pageIndex.
        pageView.adapterPosition = position
        pageView.pagePosition = position
        pageView.availableArea = Point(reader.width, reader.height)
        // With no known page size, the view keeps its previous pageViewSize.
        size?.run {
            // A 1080x1920 area and a 540x800 page give minOf(2, 2.4) = 2, so the view is 1080x1600.
            val minScale = minOf(
                pageView.availableArea.x.toFloat() / size.width,
                pageView.availableArea.y.toFloat() / size.height
            )
            val p =
                Point((size.width * minScale).toInt(), (size.height * minScale).toInt())
            logD("onBindPageView: pageViewSize $p")
            pageView.pageViewSize = p
        }
        requestRendering(pageView, page)
    }

    override fun onBindPageViewLandscape(pageView: IPageView<*>, firstPosition: Int, secondPosition: Int) {
        logD("onBindPageViewLandscape: firstPage $firstPosition secondPage $secondPosition")
        val pages = mutableListOf<IPDFPage>()

        val firstPage = items[when {
            firstPosition < 0 -> 0
            firstPosition >= realCount -> realCount - 1
            else -> firstPosition
        }]
        pages.add(firstPage)
        val size = firstPage.size
        pageView.adapterPosition = firstPosition
        // Each view gets an equal share of the reader width, so a width of 1920 with pageViewCount
        // 2 gives 960.
        pageView.availableArea = Point(reader.width / pageViewCount, reader.height)
        // Only the first page's size sets the view size; the second page does not affect it.
        size?.run {
            val minScale = minOf(
                pageView.availableArea.x.toFloat() / size.width,
                pageView.availableArea.y.toFloat() / size.height
            )
            val p =
                Point((size.width * minScale).toInt(), (size.height * minScale).toInt())
            logD("onBindPageView: pageViewSize $p")
            pageView.pageViewSize = p
        }
        // A second page is added only when its position is not EMPTY_PAGE_POSITION, so a landscape
        // view may hold one page.
        if (secondPosition != IPageView.EMPTY_PAGE_POSITION) {
            val secondPage = items[when {
                secondPosition < 0 -> 0
                secondPosition >= realCount -> realCount - 1
                else -> secondPosition
            }]
            pages.add(secondPage)
        }
        requestRendering(pageView, pages)
    }

    /**
     * Finds the view whose tag equals pagePosition and asks it to load; nothing happens if no such
     * IPageView is found.
     */
    protected fun requestRendering(pagePosition: Int) {
        val view = reader.findViewWithTag<View>(pagePosition)
        if (view is IPageView<*>) {
            view.loadPage()
        }
    }

    /**
     * Pages with no file are skipped, so the file list can be shorter than pages. The view's
     * available area is used as the fitting size.
     */
    private fun requestRendering(pageView: IPageView<*>, pages: List<IPDFPage>) {
        val file = mutableListOf<File>()
        pages.forEach {
            it.file?.apply {
                file.add(this)
            }
        }
        val screenSize = Size(pageView.availableArea.x, pageView.availableArea.y)
        pageView.pdfPages = PDFPages(file, pdfRenderer, screenSize, FitPolicy.BOTH)
    }

    /**
     * A page with no file sets the view's pdfPage to null.
     */
    private fun requestRendering(pageView: IPageView<*>, page: IPDFPage) {
        val file = page.file
        pageView.pdfPage = file?.let { PDFPage(pdfRenderer, it, FitPolicy.BOTH, Size(pageView.availableArea.x, pageView.availableArea.y)) }
    }

    /**
     * Zero or one item is counted as is. Otherwise items are grouped per view, so 5 items with
     * pageViewCount 2 give 3.
     */
    override fun getCount(): Int =
        if (items.size <= 1) items.size else (items.size + pageViewCount - 1) / pageViewCount

    override val realCount: Int
        get() = items.size

    /** The one renderer the page views use; destroy() releases it. */
    private val pdfRenderer: PDFRenderer by lazy { getPDFRenderer(reader.context) }

    /**
     * Open so that subclasses can supply another renderer; it is called once, on first use of
     * pdfRenderer.
     */
    open fun getPDFRenderer(ctx: Context): PDFRenderer {
        return PDFRenderer(ctx)
    }

    override fun onSettleScreen(v: IPageView<*>?) {
        super.onSettleScreen(v)
        logD("Settle screen: $v")
        // Loading starts only when a view settles and is stopped in onUnsettleScreen.
        v?.loadPage()
    }

    override fun onUnsettleScreen(v: IPageView<*>?) {
        super.onUnsettleScreen(v)
        logD("Unsettle screen: $v")
        v?.stopRendering()
    }

    override fun onDestroyScreen(v: IPageView<*>?) {
        super.onDestroyScreen(v)
        logD("Destroy screen: $v")
    }

    /**
     * The renderer is released before detaching; the adapter should not bind views afterwards.
     */
    fun destroy() {
        logD("destroy")
        pdfRenderer.destroy()
        detachFromReader()
    }

    companion object {
        private const val TAG = "PDFReaderAdapter"

        // Debug and verbose logging are disabled.
        private fun logD(message: String) {}

        private fun logV(message: String) {}

        /**
         * Only errors are written to Logcat, under TAG.
         */
        private fun logE(message: String) {
            Log.e(TAG, message)
        }
    }
}
