/*
 * Declares what a RelativeLayout-based page view must provide to a Reader: its page data, cache
 * and rendering handler, scroll offsets and zoom, and callbacks for rendered parts and render
 * errors. Many members have default bodies, so an implementation only has to override the ones it
 * uses. Overlay objects are attached and detached through the IPageObject methods, and snapping is
 * handled through the SnapEdge members.
 */
package com.pelmefen.abiviewer.reader.views

import android.graphics.Point
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import com.pelmefen.abiviewer.core.PageRenderingException
import com.pelmefen.abiviewer.core.renderer.cache.CacheManager
import com.pelmefen.abiviewer.core.renderer.handler.RenderingHandler
import com.pelmefen.abiviewer.core.renderer.models.PDFPage
import com.pelmefen.abiviewer.core.renderer.models.PDFPages
import com.pelmefen.abiviewer.core.renderer.models.PagePart
import com.pelmefen.abiviewer.reader.Reader
import com.pelmefen.abiviewer.reader.models.SnapEdge

/**
 * Contract implemented by views responsible for displaying a page.
 */
interface IPageView<T : RelativeLayout> {

    /**
     * The default getter always returns null and the default setter discards the value, so both
     * must be overridden for an assigned page to be kept.
     */
    var pdfPage: PDFPage?
        get() = null
        set(page) {}
    /**
     * Has the same defaults as pdfPage, so an assignment is lost unless both accessors are
     * overridden.
     */
    var pdfPages: PDFPages?
        get() = null
        set(page) {}
    val reader: Reader
    val view: T
    val cacheManager: CacheManager
    val renderingHandler: RenderingHandler

    val currentXOffset: Float
    val currentYOffset: Float

    /**
     * The default is EMPTY_PAGE_POSITION.
     */
    val leftPage: Int
        get() = EMPTY_PAGE_POSITION

    /**
     * Like leftPage, this defaults to EMPTY_PAGE_POSITION, whose value of -1 can never be a
     * zero-based page index.
     */
    val rightPage: Int
        get() = EMPTY_PAGE_POSITION
    val currentPage: Int
        get() = 0
    var pagePosition: Int
        get() = 0
        set(position) {}

    val zoom: Float

    val midZoom: Float

    /**
     * With both defaults the zoom range runs from 1 to 6, and midZoom has no default.
     */
    val minZoom: Float
        get() = 1f

    val maxZoom: Float
        get() = 6f

    var pageViewSize: Point
    var availableArea: Point
    var adapterPosition: Int

    fun resetZoomWithAnimation()

    fun zoomWithAnimation(centerX: Float, centerY: Float, scale: Float)

    fun zoomCenteredTo(zoom: Float, pivot: PointF)

    fun zoomCenteredRelativeTo(dzoom: Float, pivot: PointF)

    fun onBitmapRendered(part: PagePart)

    fun onPageError(ex: PageRenderingException)

    fun loadPage()

    /**
     * Has an empty default body, so calling it without an override does nothing.
     */
    fun loadPageByOffset(){}

    fun moveTo(offsetX: Float, offsetY: Float)

    fun moveRelativeTo(dx: Float, dy: Float)

    val isZooming: Boolean

    fun addViewToBackgroundContainer(view: View?, layoutParams: LayoutParams?)

    fun addViewToForegroundContainer(view: View?, layoutParams: LayoutParams?)

    /**
     * Append an annotation or interactive overlay to the page.
     */
    fun addObjectInPage(pageObject: IPageObject<*>)

    /**
     * Remove an overlay object from the page.
     */
    fun removeObjectInPage(pageObject: IPageObject<*>)

    /** Remove every registered overlay object from the page. */
    fun removeAllObjectsInPage()

    fun onSingleTapConfirmed(e: MotionEvent): Boolean

    fun stopRendering()

    fun toCurrentScale(size: Float): Float

    fun haveMultiplePages(): Boolean

    fun performPageSnap()

    /**
     * With these three defaults, snapping aims at offset 0 with SnapEdge.NONE and treats page 0 as
     * the focus page.
     */
    fun snapOffsetForPage(pageIndex: Int, edge: SnapEdge): Float = 0f

    fun findSnapEdge(targetPage: Int): SnapEdge = SnapEdge.NONE

    fun findFocusPage(xOffset: Float): Int = 0

    companion object {
        const val EMPTY_PAGE_POSITION = -1
    }
}
