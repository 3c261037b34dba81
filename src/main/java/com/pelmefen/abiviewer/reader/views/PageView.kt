/*
 * Shows one PDF page inside a RelativeLayout and lets the user pan and zoom it, keeping the pan
 * offsets and the zoom factor as its own state. Rendering starts in loadPage: pending messages are
 * dropped, a new cache set is opened, and the page loader runs once pdfPage.setup calls back.
 * Rendered parts come back through onBitmapRendered, which caches them and invalidates the view;
 * onDraw then draws thumbnails, full parts and page-object icons, each shifted by the offsets. The
 * first rendered part moves state from LOADED to SHOWN, and until then onDraw and onSizeChanged do
 * nothing. attachToReader must run before anything reads reader, and releaseResources returns the
 * view to its unloaded state.
 */
package com.pelmefen.abiviewer.reader.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.HandlerThread
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.pelmefen.abiviewer.core.PageRenderingException
import com.pelmefen.abiviewer.core.renderer.cache.CacheManager
import com.pelmefen.abiviewer.core.renderer.handler.RenderingHandler
import com.pelmefen.abiviewer.core.renderer.loaders.PageLoader
import com.pelmefen.abiviewer.core.renderer.models.PDFPage
import com.pelmefen.abiviewer.core.renderer.models.PagePart
import com.pelmefen.abiviewer.reader.Reader
import com.pelmefen.abiviewer.reader.models.SnapEdge
import com.pelmefen.abiviewer.reader.models.State
import com.pelmefen.abiviewer.reader.views.animations.AnimationManager
import com.pelmefen.abiviewer.reader.views.gestures.DragPinchManager
import com.shockwave.pdfium.util.Size
import com.shockwave.pdfium.util.SizeF

/**
 * Implements IPageView with itself as the view type. Its two child containers are added after init
 * sets up rendering, so both are laid over whatever onDraw paints, and the foreground container
 * sits above the background one.
 */
internal class PageView : RelativeLayout, IPageView<PageView> {

    /**
     * Paint used for page-part bitmaps. It is created in init and is null only before init runs.
     */
    private var paint: Paint? = null
    /**
     * The pdf page that this view is showing
     */
    override var pdfPage: PDFPage? = null
    /**
     * The {@link CurrentXOffset} value
     */
    override var currentXOffset = 0f
        /**
         * Changed only by moveTo (which clamps it), onSizeChanged and releaseResources, so outside
         * a resize it always holds a clamped value.
         */
        private set
    /**
     * The {@link CurrentYOffset} value
     */
    override var currentYOffset = 0f
        private set
    /**
     * The {@link Zoom} value
     */
    override var zoom = 1f
        /**
         * Changed only through zoomTo, which zoomCenteredTo calls before it recomputes the
         * offsets.
         */
        private set
    /**
     * The {@link PagePosition} of this page
     */
    override var pagePosition = 0
    /**
     * The {@link AdapterPosition} of this page
     * At this time the values for those two are identical,
     * because the PageView don't support many Pages per PageView
     */
    override var adapterPosition = 0
    /**
     * The cache handler for this page
     */
    lateinit override var cacheManager: CacheManager
    /**
     * The available space for the PageView
     */
    override var availableArea = Point()
    /**
     * The renderingHandler for rendering the pages
     */
    lateinit override var renderingHandler: RenderingHandler
    /**
     * The parent of this PageView
     */
    private lateinit var mReader: Reader

    /**
     * attachToReader sets the backing lateinit field, so reading this earlier throws
     * UninitializedPropertyAccessException.
     */
    override val reader: Reader get() = mReader

    /**
     * LOADED until the first bitmap arrives in onBitmapRendered, then SHOWN. releaseResources sets
     * it back to LOADED.
     */
    private var state: State = State.LOADED

    override val midZoom = 3f

    /**
     * Shared by every renderPageObject call, which sets color, alpha and antialiasing again each
     * time before drawing.
     */
    private val bitmapPaint = Paint()

    private var mBackgroundContainer: RelativeLayout? = null
    private var mForegroundContainer: RelativeLayout? = null

    private var animationManager: AnimationManager? = null

    private var dragPinchManager: DragPinchManager? = null

    private var pagesLoader: PageLoader? = null

    /**
     * Page objects are drawn and hit-tested in insertion order, and a tap goes to the first object
     * whose frame contains it.
     */
    private var mInPageObjectViewList: MutableList<IPageObject<*>>? = null

    /**
     * Returned by pageViewSize only while the view has no laid-out width or height.
     */
    private var mPageViewSize = Point()

    /**
     * Pivot of the last zoom request. onSaveInstanceState saves it together with the zoom.
     */
    private var centerPoint = PointF()

    /**
     * Lazy, so the thread is created on first access in init. Its name includes this view's hash
     * code.
     */
    private val renderingHandlerThread: HandlerThread by lazy {
        HandlerThread("PDF renderer ${this.hashCode()}")
    }

    /**
     * The handler thread must be started before its looper is passed to RenderingHandler.
     * AnimationManager is built first because DragPinchManager takes it. Page and adapter
     * positions start at -1, the same value releaseResources restores.
     */
    private fun init(context: Context) {
        if (!renderingHandlerThread.isAlive) {
            renderingHandlerThread.start()
        }
        renderingHandler = RenderingHandler(renderingHandlerThread.looper, this)
        renderingHandler.start()
        cacheManager = CacheManager()
        mInPageObjectViewList = mutableListOf()
        pagePosition = -1
        adapterPosition = -1
        availableArea = Point()
        val manager = AnimationManager(this)
        animationManager = manager
        dragPinchManager = DragPinchManager(this, manager)
        pagesLoader = PageLoader(this)
        paint = Paint()
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(BACKGROUND_COLOR)

        mBackgroundContainer = RelativeLayout(context)
        mBackgroundContainer?.setBackgroundColor(TRANSPARENT_COLOR)
        addView(mBackgroundContainer)

        mForegroundContainer = RelativeLayout(context)
        mForegroundContainer?.setBackgroundColor(TRANSPARENT_COLOR)

        addView(mForegroundContainer)

        dragPinchManager?.enable()
        // A ViewGroup skips onDraw by default, and this call lets the page drawing run.
        setWillNotDraw(false)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(context)
    }

    internal fun attachToReader(reader: Reader) {
        mReader = reader
    }

    /**
     * Nothing is drawn until state is SHOWN, which means at least one part has been rendered and
     * cached.
     */
    override fun onDraw(canvas: Canvas) {
        if (isInEditMode || pdfPage == null || state !== State.SHOWN) {
            return
        }
        canvas.drawFilter = antialiasFilter
        val bg = background
        if (bg == null) {
            canvas.drawColor(Color.WHITE)
        } else {
            bg.draw(canvas)
        }
        val currentXOffset = this.currentXOffset
        val currentYOffset = this.currentYOffset
        // Shifts the canvas by the pan offsets so parts and icons are placed in zoomed page
        // coordinates. The matching translate at the end restores the canvas for the children
        // drawn afterwards.
        canvas.translate(currentXOffset, currentYOffset)

        if (zoom >= 1 || zoom < midZoom) {
            // Thumbnails are drawn before the full parts, so any full-resolution part covers the
            // thumbnail beneath it.
            for (part in cacheManager.thumbnails) {
                drawPart(canvas, part)
            }
        }

        for (part in cacheManager.pageParts) {
            drawPart(canvas, part)
        }

        // Page-object icons are drawn last, on top of the page bitmaps.
        mInPageObjectViewList?.forEach { pageObject -> renderPageObject(canvas, pageObject) }

        canvas.translate(-currentXOffset, -currentYOffset)
    }

    /**
     * Converts a length at zoom 1 to the current zoom, e.g. 20 at zoom 2 gives 40.
     */
    override fun toCurrentScale(size: Float)= size * zoom

    /**
     * Draws the icon as a square centered on the interactive frame's x,y fraction of the page
     * size, with a half side of 20 scaled by zoom, over a circle of the same radius. Example: page
     * width 600, frame x 0.5, zoom 2 gives center_X 600 and a square from 560 to 640. Every exit
     * undoes the local translate, so the canvas keeps only the pan offsets.
     */
    private fun renderPageObject(canvas: Canvas, pageObject:IPageObject<*>) {
        val bitmap = pageObject.icon ?: return
        if (bitmap.isRecycled) {
            return
        }
        var pageRelativeBounds: SizeF = pdfPage?.pageSize ?: SizeF(0f,0f)

        // Move to the target page
        var localTranslationX = pdfPage?.getPageOffset(zoom) ?: 0f
        // Centers a shorter page vertically within the tallest page height. Example: max height
        // 800, page height 600, zoom 1 gives 100.
        var localTranslationY = toCurrentScale((pdfPage?.getMaxPageHeight() ?: 0f) - pageRelativeBounds.height)/2

        canvas.translate(localTranslationX, localTranslationY)
        val sourceRect = Rect(0, 0, bitmap.width, bitmap.height)

        var center_X = toCurrentScale(pageRelativeBounds.width * pageObject.interactiveAreaFrame.x)
        var center_Y = toCurrentScale(pageRelativeBounds.height * pageObject.interactiveAreaFrame.y)

        val sx = toCurrentScale(20f)
        val sy = toCurrentScale(20f)
        val targetRect = RectF(
            (center_X - sx),(center_Y - sy),(center_X + sx),(center_Y + sy)

        )

        val translatedX = currentXOffset + localTranslationX
        val translatedY = currentYOffset + localTranslationY
        // translatedX and translatedY are the on-screen position of the local origin. The icon is
        // skipped when its rect lies wholly outside the view's width or height.
        if (translatedX + targetRect.left >= getWidth() || translatedX + targetRect.right <= 0 ||
            translatedY + targetRect.top >= getHeight() || translatedY + targetRect.bottom <= 0
        ) {
            canvas.translate(-localTranslationX, -localTranslationY)
            return
        }

        bitmapPaint.color = pageObject.iconBackgroundColor
        // Alpha 120 of 255 makes both the circle and the icon partly transparent.
        bitmapPaint.alpha = 120
        bitmapPaint.isAntiAlias = true
        canvas.drawCircle(center_X, center_Y, sx, bitmapPaint)

        bitmapPaint.color = Color.WHITE
        bitmapPaint.alpha = 120
        bitmapPaint.isAntiAlias = true
        canvas.drawBitmap(bitmap, sourceRect, targetRect, bitmapPaint)

        canvas.translate(-localTranslationX, -localTranslationY)
    }

    private fun drawPart(canvas: Canvas, part: PagePart?) {
        // Read before the null check below. A null part yields an empty rect but returns at the
        // next line anyway.
        var pageRelativeBounds: RectF = part?.pageRelativeBounds ?: RectF()

        val pagePart = part ?: return
        // Make sure that we have an renderedBitmap to draw
        val renderedBitmap = pagePart.renderedBitmap ?: return
        // Make sure that the bitmap is still usable
        if (renderedBitmap.isRecycled) {
            return
        }

        // Page size at zoom 1. The part's bounds are fractions of it, scaled by zoom to get canvas
        // coordinates.
        var docSize: SizeF = pdfPage?.pageSize ?: SizeF(0f,0f)

        // Move to the target page
        var localTranslationX = pdfPage?.getPageOffset(zoom) ?: 0f
        var localTranslationY = toCurrentScale((pdfPage?.getMaxPageHeight() ?: 0f) - docSize.height)/2

        canvas.translate(localTranslationX, localTranslationY)
        val sourceRect = Rect(0, 0, renderedBitmap.width, renderedBitmap.height)

        // Example: left 0.5, width 0.5, page width 600, zoom 2 gives left 600 and right 600 + 600
        // = 1200.
        val targetRect = RectF(
            toCurrentScale(pageRelativeBounds.left*docSize.width),
            toCurrentScale(pageRelativeBounds.top*docSize.height),
            toCurrentScale(pageRelativeBounds.width()*docSize.width)+toCurrentScale(pageRelativeBounds.left*docSize.width),
            toCurrentScale(pageRelativeBounds.height()*docSize.height)+toCurrentScale(pageRelativeBounds.top*docSize.height)
        )

        val translatedX = currentXOffset + localTranslationX
        val translatedY = currentYOffset + localTranslationY

        // Parts lying entirely outside the view are not drawn, though the canvas translate is
        // still undone.
        if (translatedX + targetRect.left >= getWidth() ||
            translatedX + targetRect.right <= 0 ||
            translatedY + targetRect.top >= getHeight() ||
            translatedY + targetRect.bottom <= 0) {

            canvas.translate(-localTranslationX, -localTranslationY)
            return
        }

        canvas.drawBitmap(renderedBitmap, sourceRect, targetRect, paint)
        canvas.translate(-localTranslationX, -localTranslationY)
    }

    /**
     * Keeps the document point that sat at the old view center at the new view center, using
     * fractions of doc length and max page height. Example: old width 1000 and X offset -200 give
     * deltaX 700; a doc length of 2000 gives 0.35. After a resize to width 800 with doc length
     * 3000, the offset becomes -1050 + 400 = -650.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (isInEditMode || state !== State.SHOWN) {
            return
        }

        // calculate new translate offsets
        val deltaX = -currentXOffset + oldw * 0.5f
        val deltaY = -currentYOffset + oldh * 0.5f
        val percentByDocumentLengthX =
            deltaX / (pdfPage?.getDocLen(zoom) ?: 0f)
        val percentByDocumentHeightY = deltaY / (pdfPage?.getMaxPageHeight() ?: 0f)

        // Running animations are stopped before page sizes and offsets change under them.
        animationManager?.stopAll()
        pdfPage?.recalculatePageSizes(Size(w, h))
        currentXOffset =
            -percentByDocumentLengthX * (pdfPage?.getDocLen(zoom) ?: 0f) + w * .5f
        currentYOffset =
            -percentByDocumentHeightY * (pdfPage?.getMaxPageHeight() ?: 0f) + h * .5f
        // moveTo clamps the recomputed offsets, and loadPage then renders again at the new page
        // sizes.
        moveTo(currentXOffset, currentYOffset)
        loadPage()
    }

    /**
     * The first part to arrive switches the page to SHOWN, snaps it horizontally and empties the
     * background container. Thumbnails and full parts go to separate caches, matching the two draw
     * loops in onDraw.
     */
    override fun onBitmapRendered(part: PagePart) {

        if (state === State.LOADED) {
            state = State.SHOWN
            performPageSnap()
            removeViewsFromBackgroundContainer()
        }

        if (part.isThumbnail) {
            cacheManager.cacheThumbnail(part)
        } else {
            cacheManager.cachePart(part)
        }
        redraw()

    }

    /**
     * Requires a page and an initialized handler. Queued messages whose what equals this view's
     * hash code are removed, and a new cache set is started before the page is set up. Loading and
     * redrawing happen in the setup callback.
     */
    override fun loadPage() {
        if (pdfPage == null || !::renderingHandler.isInitialized){
            return
        }

        renderingHandler.removeMessages(hashCode())
        renderingHandler.start()
        cacheManager.makeANewSet()

        pdfPage?.setup{
            pagesLoader?.loadPage()
            redraw()
        }
    }

    /**
     * Frees cached bitmaps and stops the handler without quitting its thread, unlike
     * releaseResources. It does nothing while no page is set.
     */
    override fun stopRendering() {
        if (pdfPage == null || !::renderingHandler.isInitialized) {
            return
        }

        if (::cacheManager.isInitialized) {
            cacheManager.recycle()
        }

        if (::renderingHandler.isInitialized) {
            renderingHandler.stop()
            renderingHandler.removeMessages(hashCode())
        }

        animationManager?.stopAll()
    }

    override fun onPageError(ex: PageRenderingException) {
        reader.onPageLoadError(ex.page, ex.cause)
    }

    private fun redraw() {
        invalidate()
    }

    override fun toString(): String {
        return "PageView: " + pagePosition
    }

    /**
     * Zooms around the view's center. minZoom comes from IPageView.
     */
    override fun resetZoomWithAnimation() {
        zoomWithAnimation(minZoom)
    }

    override fun zoomWithAnimation(centerX: Float, centerY: Float, scale: Float) {
        centerPoint = PointF(centerX, centerY)
        animationManager?.startZoomAnimation(centerX, centerY, zoom, scale)
    }

    private fun zoomWithAnimation(scale: Float) {
        centerPoint = PointF(getWidth() / 2f, getHeight() / 2f)
        animationManager?.startZoomAnimation(
            getWidth() / 2f, getHeight() / 2f, zoom, scale
        )
    }

    /**
     * The factor multiplies the current zoom, e.g. zoom 2 with dzoom 1.5 goes to 3.
     */
    override fun zoomCenteredRelativeTo(dzoom: Float, pivot: PointF) {
        centerPoint = pivot
        zoomCenteredTo(zoom * dzoom, pivot)
    }

    private fun zoomTo(zoom: Float) {
        this.zoom = zoom
    }

    /**
     * Only the X offset is animated, toward the negated offset that snapOffsetForPage returns.
     */
    override fun performPageSnap() {
        if (pdfPage == null) {
            return
        }
        val snapEdge = findSnapEdge()
        if (snapEdge === SnapEdge.NONE) {
            return
        }
        val offset = snapOffsetForPage(snapEdge)
        animationManager?.startXAnimation(currentXOffset, -offset)
    }

    /**
     * The checks run in order. CENTER applies when the whole page width fits the view. START
     * applies when the page's left edge is at or right of the view's left edge. END applies when
     * its right edge (X offset + page offset + length) is left of the view's right edge. Otherwise
     * the result is NONE.
     */
    private fun findSnapEdge(): SnapEdge {
        if (pdfPage == null) {
            return SnapEdge.NONE
        }
        val currentXOffset = this.currentXOffset
        val pdfPageOffset = -(pdfPage?.getPageOffset(zoom) ?: 0f)
        val pdfPageLength = pdfPage?.getPageLength(zoom) ?: 0f

        val screenWidth = getWidth().toFloat()
        return when {
            screenWidth >= pdfPageLength -> {
                SnapEdge.CENTER
            }
            currentXOffset >= pdfPageOffset -> {
                SnapEdge.START
            }
            pdfPageOffset - pdfPageLength > currentXOffset - screenWidth -> {
                SnapEdge.END
            }
            else -> SnapEdge.NONE
        }
    }

    /**
     * Example with page offset 0 and view width 800: CENTER with length 600 gives -400 + 300 =
     * -100, so the X target 100 centers the page. END with length 1000 gives 200, so the target
     * -200 puts the right edge at 800.
     */
    private fun snapOffsetForPage(edge: SnapEdge?): Float {
        if (pdfPage == null) {
            return 0f
        }

        val pdfPageOffset = pdfPage?.getPageOffset(zoom) ?: 0f
        val pdfPageLength = pdfPage?.getPageLength(zoom) ?: 0f
        val screenWidth = getWidth().toFloat()

        var result = pdfPageOffset
        if (edge === SnapEdge.CENTER) {
            result = pdfPageOffset - screenWidth / 2f + pdfPageLength / 2f
        } else if (edge === SnapEdge.END) {
            result = pdfPageOffset - screenWidth + pdfPageLength
        }

        return result
    }

    /**
     * Keeps the document point under the pivot fixed: the new offset is offset*d + pivot*(1-d).
     * Example: offset -100, pivot 400, zoom 1 to 2 gives -200 + 400 - 800 = -600, and point 500
     * maps to 500*2 - 600 = 400 again. moveTo may still clamp the result.
     */
    override fun zoomCenteredTo(zoom: Float, pivot: PointF) {

        val dzoom = zoom / this.zoom
        // Zoom must be updated first, because moveTo's clamping reads the doc length and height at
        // the current zoom.
        zoomTo(zoom)
        val baseX = currentXOffset * dzoom
        val baseY = currentYOffset * dzoom

        val pivotX = pivot.x * dzoom
        val pivotY = pivot.y * dzoom

        val newOffsetX = baseX + (pivot.x - pivotX)
        val newOffsetY = baseY + (pivot.y - pivotY)

        moveTo(newOffsetX, newOffsetY)
    }

    /**
     * True whenever zoom differs exactly from minZoom.
     */
    override val isZooming: Boolean
        get() = !(zoom == minZoom)

    override fun moveRelativeTo(dx: Float, dy: Float) {
        moveTo(currentXOffset + dx, currentYOffset + dy)
    }

    /**
     * This will move the Document to fit in the constraints of the visible
     * area
     */
    override fun moveTo(offsetX: Float, offsetY: Float) {
        var offsetX = offsetX
        var offsetY = offsetY

        // If the scaled page is shorter than the view, it is centered vertically. Otherwise
        // offsetY is kept within [height - maxHeight, 0]. Example: height 1000, maxHeight 1500 and
        // offsetY -700 become -500. The X offset follows the same rule with the doc length.
        if (pdfPage == null) {
            return
        }
        val maxHeight = toCurrentScale(pdfPage?.getMaxPageHeight() ?: 0f)
        if (maxHeight < getHeight()) {
            offsetY = getHeight() / 2f - maxHeight / 2
        } else {
            if (offsetY > 0) {
                offsetY = 0f
            } else if (offsetY + maxHeight < getHeight()) {
                offsetY = getHeight() - maxHeight
            }
        }

        val docLen = pdfPage?.getDocLen(zoom) ?: 0f
        if (docLen < getWidth()) {
            offsetX = (getWidth() - docLen) /2
        } else {
            if (offsetX > 0) {
                offsetX = 0f
            } else if (offsetX + docLen < getWidth()) {
                offsetX = -docLen + getWidth()
            }
        }

        currentXOffset = offsetX
        currentYOffset = offsetY

        redraw()
    }

    /**
     * Each view holds a single PDFPage.
     */
    override fun haveMultiplePages(): Boolean = false

    /**
     * The page is never reported as opaque
     */
    override fun isOpaque(): Boolean = false

    /**
     * Resets positions, offsets and state to their unloaded values and clears child views and page
     * objects. quitSafely lets messages that are already due finish first. Only init starts the
     * thread, and only the constructors call init.
     */
    fun releaseResources() {
        logD("releaseResources for page: $this")
        pagePosition = -1
        adapterPosition = -1
        if (::cacheManager.isInitialized) {
            cacheManager.recycle()
        }
        if (::renderingHandler.isInitialized) {
            renderingHandler.stop()
            renderingHandler.removeMessages(hashCode())
        }
        if (renderingHandlerThread.isAlive) {
            renderingHandlerThread.quitSafely()
        }
        if (pdfPage != null) {
            pdfPage = null
        }
        animationManager?.stopAll()
        currentXOffset = 0f
        currentYOffset = 0f
        state = State.LOADED
        mBackgroundContainer?.removeAllViews()
        mForegroundContainer?.removeAllViews()
        removeAllObjectsInPage()
    }

    /**
     * Adding or removing an object redraws at once so its icon appears or disappears.
     */
    override fun addObjectInPage(pageObject: IPageObject<*>) {
        logD("addObjectInPage")
        mInPageObjectViewList?.add(pageObject)
        redraw()
    }

    override fun removeObjectInPage(pageObject: IPageObject<*>) {
        logD("removeObjectInPage")
        mInPageObjectViewList?.remove(pageObject)
        redraw()
    }

    override fun removeAllObjectsInPage() {
        logD("removeAllObjectsInPage")
        mInPageObjectViewList?.clear()
        redraw()
    }

    override fun addViewToForegroundContainer(view: View?, layoutParams: RelativeLayout.LayoutParams?) {
        mForegroundContainer?.addView(view, layoutParams)
    }

    override fun addViewToBackgroundContainer(view: View?, layoutParams: RelativeLayout.LayoutParams?) {
        mBackgroundContainer?.addView(view, layoutParams)
    }

    private fun removeViewsFromBackgroundContainer() {
        mBackgroundContainer?.removeAllViews()
    }

    /**
     * Returns false only when no reader is attached. The tap is moved into offset-relative
     * coordinates and tested against each object's frame scaled by page size and zoom. Example:
     * page width 600, frame x 0.25 and width 0.1 at zoom 2 span 300 to 420. With no hit, the
     * reader gets a plain page tap.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        logV("onSingleTapConfirmed: $e")
        if (!::mReader.isInitialized) {
            return false
        }
        var pdfPageSize = pdfPage?.pageSize ?: SizeF(0f, 0f)
        mInPageObjectViewList?.let {
            val tapX = e.x - currentXOffset
            val tapY = e.y - currentYOffset
            for(pageObject in it){
                var pageObjectFrameToTap  = RectF(
                    toCurrentScale(pdfPageSize.width * pageObject.interactiveAreaFrame.x),
                    toCurrentScale(pdfPageSize.height * pageObject.interactiveAreaFrame.y),
                    toCurrentScale(pdfPageSize.width * pageObject.interactiveAreaFrame.width)
                        +
                        toCurrentScale(pdfPageSize.width * pageObject.interactiveAreaFrame.x),
                    toCurrentScale(pdfPageSize.height * pageObject.interactiveAreaFrame.height)
                        +
                    toCurrentScale(pdfPageSize.height * pageObject.interactiveAreaFrame.y)
                )

                if (pageObjectFrameToTap.contains(tapX,tapY)){
                    reader.onInteractiveAreTap(pageObject,e, tapX, tapY)
                    return true
                }

            }
        }
        reader.onPageViewTap(this, e, e.x - currentXOffset, e.y - currentYOffset)
        return true
    }

    /**
     * Return true if the view is not visible (Gone or Invisible)
     */
    fun isHidden(): Boolean {
        // Both INVISIBLE and GONE count as hidden.
        return getVisibility() != View.VISIBLE
    }

    /**
     * Uses the real size once laid out. Before that it falls back to the last assigned value.
     */
    override var pageViewSize: Point
        get() {
            val viewHeight = getHeight()
            val viewWidth = getWidth()
            if (viewHeight == 0 || viewWidth == 0) {
                return mPageViewSize
            }
            return Point(viewWidth, viewHeight)
        }
        set(size) {
            mPageViewSize = size
        }

    override val view: PageView get() = this

    /**
     * Adds zoom and the last zoom pivot to the superclass state.
     */
    override fun onSaveInstanceState(): Parcelable? {
        logD("onSaveInstanceState")
        val savedState = super.onSaveInstanceState()
        return PageState(savedState, zoom, centerPoint.x, centerPoint.y)
    }

    /**
     * A state that is not a PageState goes to the superclass unchanged. The zoom is reapplied
     * later on the UI thread through post.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        logD("onRestoreInstanceState")
        val ss: PageState? = state as? PageState
        val superState = ss?.superState ?: state
        super.onRestoreInstanceState(superState)
        post {
            ss?.let {
                centerPoint = PointF(it.dx, it.dy)
                zoomCenteredTo(it.zoom, centerPoint)
            }
        }
    }

    /**
     * writeToParcel and createFromParcel must use the same order: the nested superclass state
     * first, then zoom, dx and dy.
     */
    class PageState(
            private val superSavedState: Parcelable?,
            var zoom: Float,
            var dx: Float,
            var dy: Float
    ) : BaseSavedState(superSavedState) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(superSavedState, flags)
            out.writeFloat(zoom)
            out.writeFloat(dx)
            out.writeFloat(dy)
        }

        companion object {
            /**
             * Parcelable requires this static CREATOR field, and JvmField exposes it as one.
             */
            @JvmField val CREATOR:Parcelable.Creator<PageState> = object : Parcelable.Creator<PageState> {

                override fun createFromParcel(source: Parcel): PageState {
                    return PageState(
                        source.readParcelable<Parcelable>(PageState::class.java.getClassLoader()),
                        source.readFloat(),
                        source.readFloat(),
                        source.readFloat()
                    )
                }

                override fun newArray(size: Int): Array<PageState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        private val TAG = "PageView"

        // Background
        private const val BACKGROUND_COLOR = 0
        private const val TRANSPARENT_COLOR = 0
        /**
         * Clears no flags and turns on antialiasing and bitmap filtering for every draw on the
         * canvas.
         */
        private val antialiasFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // Logging is a no-op
        private fun logV(msg: String) {
        }

        private fun logD(msg: String) {
        }

        private fun logE(msg: String) {
        }
    }
}
