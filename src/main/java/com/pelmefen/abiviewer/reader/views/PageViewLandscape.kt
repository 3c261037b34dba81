/*
 * Displays one or two PDF pages side by side in a horizontally scrolling, zoomable view, drawing
 * bitmaps that a RenderingHandler produces on this view's own HandlerThread. Rendered PageParts
 * arrive through onBitmapRendered and are kept in the CacheManager. onDraw then paints thumbnails,
 * then full parts, then in-page object icons, all shifted by currentXOffset and currentYOffset and
 * scaled by zoom. Every change of position ends in moveTo, which clamps or centres the offsets,
 * and the zoom methods first compute an offset that keeps a pivot point fixed. The state field
 * starts as LOADED and turns SHOWN on the first rendered bitmap; only then do drawing, resize
 * handling and the first page snap take effect.
 */
package com.pelmefen.abiviewer.reader.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.HandlerThread
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

import com.pelmefen.abiviewer.core.PageRenderingException
import com.pelmefen.abiviewer.core.renderer.cache.CacheManager
import com.pelmefen.abiviewer.core.renderer.handler.RenderingHandler
import com.pelmefen.abiviewer.core.renderer.loaders.PagesLoader
import com.pelmefen.abiviewer.core.renderer.models.PDFPages
import com.pelmefen.abiviewer.core.renderer.models.PagePart
import com.pelmefen.abiviewer.reader.Reader
import com.pelmefen.abiviewer.reader.models.SnapEdge
import com.pelmefen.abiviewer.reader.models.State
import com.pelmefen.abiviewer.reader.views.animations.AnimationManager
import com.pelmefen.abiviewer.reader.views.gestures.DragPinchManager
import com.shockwave.pdfium.util.Size
import com.shockwave.pdfium.util.SizeF

/**
 * Implements IPageView for itself, so the generic view property returns this same instance.
 */
class PageViewLandscape : RelativeLayout, IPageView<PageViewLandscape> {

    companion object {
        /**
         * Clears no paint flags and adds anti-aliasing and bitmap filtering, so bitmaps scaled up
         * by zoom are smoothed. It is shared by all instances and set on the canvas in each
         * onDraw.
         */
        private val antialiasFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        private const val TRANSPARENT_COLOR = Color.TRANSPARENT
        private const val BACKGROUND_COLOR = Color.TRANSPARENT
        private val TAG = "PageViewLandscape"

        private fun logD(message: String) {
        }

        private fun logE(message: String) {
        }

        private fun logV(message: String) {
        }
    }

    /**
     * Each constructor runs initialise, so every instance, whether inflated from XML or built in
     * code, starts its own render thread, cache and gesture managers.
     */
    constructor(context: Context) : super(context) {
        initialise(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialise(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialise(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initialise(context)
    }

    /// Reference to Reader parent
    private var mReader: Reader? = null

    /// Scrolling and animation management
    private var dragPinchManager: DragPinchManager? = null
    private var animationManager: AnimationManager? = null

    /// Current list of special views (page numbers, icons and others) to draw on each page
    private var mInPageObjectViewList: MutableList<IPageObject<*>>? = null

    private var mForegroundContainer: RelativeLayout? = null

    // Custom background container
    private var mBackgroundContainer: RelativeLayout? = null

    // Reference to existent rendering handler for this scope
    override lateinit var renderingHandler: RenderingHandler
    /**
     * One thread per view; the hash code in the name tells the threads apart. Lazy creation lets
     * initialise start it and releaseResources quit it.
     */
    private val renderingHandlerThread by lazy { HandlerThread("PDF renderer${hashCode()}") }

    override lateinit var cacheManager: CacheManager
    /**
     * Reused for every icon in renderPageObject, which overwrites its colour and alpha before each
     * draw.
     */
    private var bitmapPaint = Paint()
    /**
     * Fallback returned by pageViewSize while the view has not been laid out yet and its width or
     * height is still 0.
     */
    private var mPageViewSize = Point()

    //-----------------------
    // Current state
    private var paint: Paint? = null

    /**
     * While null, drawing, moving, snapping and loading all return early.
     */
    override var pdfPages: PDFPages? = null

    /**
     * Horizontal translation of the document in view pixels. moveTo keeps it between -(docLen -
     * width) and 0, or sets it to a positive centring value when the whole document is narrower
     * than the view.
     */
    override var currentXOffset = 0F
        private set

    /**
     * Vertical translation, clamped by moveTo the same way against the scaled height of the
     * tallest page.
     */
    override var currentYOffset = 0F
        private set
    /**
     * Multiplier applied by toCurrentScale to page sizes. It changes only through zoomTo, which
     * does no range check.
     */
    override var zoom: Float = 1F
        private set
    override val midZoom: Float = 3F
    /**
     * After layout the getter returns the real size, so a value written through the setter is only
     * visible while width or height is still 0.
     */
    override var pageViewSize: Point
        get() {
            if (height == 0 || width == 0)
                return mPageViewSize
            val size = Point()
            size.set(width, height)
            return size
        }
        set(size) {
            mPageViewSize = size
        }
    /**
     * Last page chosen by showPage. loadPageByOffset compares against it to avoid changing page
     * when the centre page has not moved.
     */
    override var currentPage: Int = 0
        private set
    override var availableArea: Point = Point()
    /**
     * RecyclerView.NO_POSITION (-1) until a position is assigned, and reset to it in
     * releaseResources.
     */
    override var adapterPosition: Int = 0
    override var leftPage: Int = 0
        private set
    override var rightPage: Int = 0
        private set
    private var pdfPagesLoader: PagesLoader? = null
    /**
     * Last zoom pivot in view pixels. It is saved with the zoom in onSaveInstanceState and reused
     * on restore.
     */
    private var centerPoint = PointF()
    /**
     * LOADED until onBitmapRendered receives the first part; onDraw and onSizeChanged do nothing
     * until it becomes SHOWN.
     */
    private var state = State.LOADED

    /**
     * Must be called before taps or rendering errors arrive: onSingleTapConfirmed returns false
     * without a reader, and the reader getter throws.
     */
    internal fun attachToReader(reader: Reader) {
        this.mReader = reader
    }

    /**
     * Order matters here. The thread is started before its looper is read, because a HandlerThread
     * that has not been started has no looper for the RenderingHandler. The single
     * AnimationManager is also shared with the DragPinchManager.
     */
    private fun initialise(context: Context) {


        if (!renderingHandlerThread.isAlive)
            renderingHandlerThread.start()

        renderingHandler = RenderingHandler(renderingHandlerThread.looper, this)
        renderingHandler.start()

        cacheManager = CacheManager()
        mInPageObjectViewList = ArrayList()

        adapterPosition = RecyclerView.NO_POSITION
        leftPage = RecyclerView.NO_POSITION
        rightPage = RecyclerView.NO_POSITION
        availableArea = Point()

        val manager = AnimationManager(this)
        animationManager = manager
        dragPinchManager = DragPinchManager(this, manager)
        pdfPagesLoader = PagesLoader(this)

        paint = Paint()

        // Replaces any layout params given at inflation; a parent can still override them when it
        // adds this view.
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        setBackgroundColor(BACKGROUND_COLOR)

        // init background container:
        mBackgroundContainer = RelativeLayout(context).apply { setBackgroundColor(TRANSPARENT_COLOR) }
            .also { addView(it) }
        mForegroundContainer = RelativeLayout(context).apply { setBackgroundColor(TRANSPARENT_COLOR) }
            .also { addView(it) }

        dragPinchManager?.enable()
        // ViewGroups skip onDraw by default; without this call no page bitmaps would ever be
        // drawn.
        setWillNotDraw(false)
    }

    override fun isOpaque(): Boolean = false

    /**
     * Only schedules onDraw; nothing is painted synchronously.
     */
    private fun redraw() {
        invalidate()
    }

    /**
     * adds a new [in page object][IPageObject] to this view
     * @param pageObject [IPageObject]
     */
    override fun addObjectInPage(pageObject: IPageObject<*>) {
        logD("addObjectInPage")
        // List order is both draw order and hit-test order in onSingleTapConfirmed. The same
        // object can be added twice.
        mInPageObjectViewList?.add(pageObject)
        redraw()
    }

    override fun removeObjectInPage(pageObject: IPageObject<*>) {
        logD("removeObjectInPage")
        // Removes only the first equal entry, and does nothing if the object is absent.
        mInPageObjectViewList?.remove(pageObject)
        redraw()
    }

    override fun removeAllObjectsInPage() {
        logD("removeAllObjectsInPage")
        mInPageObjectViewList?.let { it.clear() }
        redraw()
    }


    /**
     * adds a new foreground view
     * @param view [View]
     * @param layoutParams [RelativeLayout.LayoutParams]
     */
    override fun addViewToForegroundContainer(view: View?, layoutParams: LayoutParams?) {
        mForegroundContainer?.addView(view, layoutParams)
    }

    /**
     * adds a new background view
     * @param view [View]
     * @param layoutParams [RelativeLayout.LayoutParams]
     */
    override fun addViewToBackgroundContainer(view: View?, layoutParams: LayoutParams?) {
        // Views added here last only until the next draw, because onDraw posts
        // removeViewsFromBackground after every frame.
        mBackgroundContainer?.addView(view, layoutParams)
    }

    /**
     * Draw the current visible bitmaps onto the canvas
     *
     * @param canvas
     */
    override fun onDraw(canvas: Canvas) {
        // isInEditMode excludes layout-editor previews. Until the first bitmap sets SHOWN, only
        // the children are drawn.
        if (!isInEditMode && pdfPages != null && state == State.SHOWN) {
            canvas.drawFilter = antialiasFilter
            if (background == null) {
                // A null background falls back to white. The constructor sets a transparent
                // colour, so this branch needs the background to be cleared later.
                canvas.drawColor(Color.WHITE)
            } else {
                background.draw(canvas)
            }

            val offsetX = currentXOffset
            val offsetY = currentYOffset
            // From here on, parts and icons are drawn in document coordinates. The translate at
            // the end undoes this before the children are drawn.
            canvas.translate(offsetX, offsetY)

            // Low-resolution thumbnails go first so that full-resolution parts drawn next cover
            // them where both exist.
            for (part in cacheManager.thumbnails) {
                drawPart(canvas, part)
            }

            for (part in cacheManager.pageParts) {
                drawPart(canvas, part)
            }

            mInPageObjectViewList?.apply {
                for (pageIcon in this) {
                    renderPageObject(canvas, pageIcon)
                }
            }

            canvas.translate(-offsetX, -offsetY)
            // Runs after the offset is undone, on every successful draw.
            removeViewsFromBackground()

        }
    }

    /**
     * Page sizes from pdfPages are at zoom 1; this turns them into screen pixels, e.g. zoom 2
     * makes 100 into 200.
     */
    override fun toCurrentScale(size: Float): Float {
        return size * zoom
    }

    /**
     * Draws a semi-transparent circle and the icon, both centred on the frame origin (frame.x and
     * frame.y are fractions of the page size), with radius 20 times zoom. pageOffsetY centres
     * shorter pages inside the tallest one. For example, max height 800, page height 600 and zoom
     * 1.5 give (200 * 1.5) / 2 = 150.
     */
    private fun renderPageObject(canvas: Canvas, pageObject: IPageObject<*>) {
        val iconBitmap = pageObject.icon ?: return
        if (iconBitmap.isRecycled) return
        val pageSize = pdfPages?.getPageSize(pageObject.positionInCurrentPages) ?: SizeF(0F, 0F)
        val pageOffsetX = pdfPages?.getPageOffset(pageObject.positionInCurrentPages, zoom) ?: 0f
        val pageOffsetY = (toCurrentScale((pdfPages?.getMaxPageHeight() ?: 0f) - pageSize.height)) / 2
        canvas.translate(pageOffsetX, pageOffsetY.toFloat())
        val iconBitmapSource = Rect(0, 0, iconBitmap.width, iconBitmap.height)
        val frame = pageObject.interactiveAreaFrame
        val pageIconWidth = toCurrentScale(frame.x * pageSize.width)
        val pageIconHeight = toCurrentScale(frame.y * pageSize.height)
        val radius = toCurrentScale(20F)
        val iconBitmapTransform = RectF(
            pageIconWidth - radius,
            pageIconHeight - radius,
            pageIconWidth + radius,
            pageIconHeight + radius
        )
        // Absolute screen position of the page origin, used to skip icons whose square lies fully
        // outside the view.
        val offsetXAbs = currentXOffset + pageOffsetX
        val offsetYAbs = currentYOffset + pageOffsetY
        // Both branches undo the page translate; leaving it applied would shift every later icon
        // and the children.
        return if (iconBitmapTransform.left + offsetXAbs >= width || offsetXAbs + iconBitmapTransform.right <= 0 || iconBitmapTransform.top + offsetYAbs >= height || offsetYAbs + iconBitmapTransform.bottom <= 0) {
            canvas.translate(-pageOffsetX, -pageOffsetY.toFloat())
        } else {
            // setColor also replaces alpha, so alpha has to be set after the colour, here 120 of
            // 255.
            bitmapPaint.color = pageObject.iconBackgroundColor
            bitmapPaint.alpha = 120
            bitmapPaint.isAntiAlias = true
            canvas.drawCircle(pageIconWidth, pageIconHeight, radius, bitmapPaint)
            bitmapPaint.color = Color.WHITE
            bitmapPaint.alpha = 120
            bitmapPaint.isAntiAlias = true
            canvas.drawBitmap(iconBitmap, iconBitmapSource, iconBitmapTransform, bitmapPaint)
            canvas.translate(-pageOffsetX, -pageOffsetY.toFloat())
        }
    }

    /**
     * Draw each part onto the canvas
     *
     * @param canvas
     * @param part
     */
    private fun drawPart(canvas: Canvas, part: PagePart) {
        // pageRelativeBounds holds fractions of the page (0 to 1); null becomes an empty rect,
        // which draws nothing. Missing or recycled bitmaps are skipped.
        val partPageRect = part.pageRelativeBounds ?: RectF()
        val renderedBitmap = part.renderedBitmap
        if (renderedBitmap == null || renderedBitmap.isRecycled()) return

        val pageSize = pdfPages?.getPageSize(part.page) ?: SizeF(0F, 0F)
        val pageOffsetX = pdfPages?.getPageOffset(part.page, zoom) ?: 0f
        val pageOffsetY = (toCurrentScale((pdfPages?.getMaxPageHeight() ?: 0f) - pageSize.height)) / 2
        canvas.translate(pageOffsetX, pageOffsetY.toFloat())
        val sourcePageRect = Rect(0, 0, renderedBitmap.width, renderedBitmap.height)
        // Example: bounds left 0.5, top 0, size 0.5 by 0.5 on a 600 by 800 page at zoom 2 give x
        // 600, y 0, width 600, height 800.
        val offsetX = toCurrentScale(partPageRect.left * pageSize.width)
        val offsetY = toCurrentScale(partPageRect.top * pageSize.height)
        // These locals shadow the View's width and height, which is why the visibility test below
        // uses getWidth() and getHeight().
        val width = toCurrentScale(partPageRect.width() * pageSize.width)
        val height = toCurrentScale(partPageRect.height() * pageSize.height)
        val renderedPartBounds =
            RectF(offsetX, offsetY, offsetX + width, offsetY + height)
        val offsetXAbs = currentXOffset + pageOffsetX
        val offsetYAbs = currentYOffset + pageOffsetY
        // Culls parts lying fully outside the view. The translate must still be undone before
        // returning.
        if (renderedPartBounds.left + offsetXAbs >= getWidth() || offsetXAbs + renderedPartBounds.right <= 0 || renderedPartBounds.top + offsetYAbs >= getHeight() || offsetYAbs + renderedPartBounds.bottom <= 0) {
            canvas.translate(-pageOffsetX, -pageOffsetY.toFloat())
            return
        }
        canvas.drawBitmap(renderedBitmap, sourcePageRect, renderedPartBounds, paint)
        canvas.translate(-pageOffsetX, -pageOffsetY.toFloat())
    }

    /**
     * Keeps the document point at the view centre in the same relative position across a resize.
     * Example: oldW 1000 and offset -500 give centre 1000; with docLen 4000 that is 0.25. If
     * docLen becomes 3000, the new centre is 750, and with w 800 newX = -750 + 400 = -350, which
     * moveTo then clamps.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        if (!isInEditMode && state == State.SHOWN) {
            val centerPointInScroller = Pair(
                    (-currentXOffset + oldW * 0.5f),
                    (-currentYOffset + oldH * 0.5f)
            )

            val totalScale = zoom

            val centerPointInScrollerX = centerPointInScroller.first
            val centerPointInScrollerY = centerPointInScroller.second

            val relativeCenterPointInScrollerX = centerPointInScrollerX / (pdfPages?.getDocLen(totalScale) ?: 0F)
            val relativeCenterPointInScrollerY = centerPointInScrollerY / (pdfPages?.getMaxPageHeight() ?: 0F)


            // Page sizes are recalculated for the new view size between reading the old and the
            // new document lengths; this order is what makes the ratio work.
            pdfPages?.recalculatePageSizes(Size(w, h))

            val actualWidth = pdfPages?.getDocLen(totalScale) ?: 0F
            val actualHeight = pdfPages?.getMaxPageHeight() ?: 0F

            val newCenterPointInScrollerX = relativeCenterPointInScrollerX * actualWidth
            val newCenterPointInScrollerY = relativeCenterPointInScrollerY * actualHeight

            val newX = -newCenterPointInScrollerX + w * 0.5f
            val newY = -newCenterPointInScrollerY + h * 0.5f

            currentXOffset = newX
            currentYOffset = newY
            moveTo(currentXOffset, currentYOffset)
            // Requests rendering for the page now under the centre at the new size.
            loadPageByOffset()

        }
    }

    /**
     * Returns the view to an empty state: no document, offsets 0, state LOADED, positions
     * NO_POSITION, and no in-page objects or container views. Render messages keyed by this view's
     * hash code are removed before the thread is quit. quitSafely lets messages that are already
     * due finish first.
     */
    fun releaseResources() {
        logD("releaseResources for page: " + this)
        adapterPosition = RecyclerView.NO_POSITION
        leftPage = RecyclerView.NO_POSITION
        rightPage = RecyclerView.NO_POSITION
        if (this::cacheManager.isInitialized) {
            cacheManager.recycle()
        }
        if (this::renderingHandler.isInitialized) {
            renderingHandler.stop()
            renderingHandler.removeMessages(hashCode())
        }
        if (renderingHandlerThread.isAlive) {
            renderingHandlerThread.quitSafely()
        }
        if (pdfPages != null) {
            pdfPages = null
        }
        if (animationManager != null) {
            animationManager!!.stopAll()
        }
        currentYOffset = 0f
        currentXOffset = currentYOffset
        state = State.LOADED
        if (mBackgroundContainer != null) {
            mBackgroundContainer?.let { it.removeAllViews() }
        }
        if (mForegroundContainer != null) {
            mForegroundContainer?.let { it.removeAllViews() }
        }
        removeAllObjectsInPage()
    }

    /**
     * Stores the index of the left page; toString reports it.
     */
    fun setFirstPagePosition(firstPagePosition: Int) {
        this.leftPage = firstPagePosition
    }

    /**
     * Stores the index of the right page; haveMultiplePages compares it to
     * IPageView.EMPTY_PAGE_POSITION.
     */
    fun setSecondPagePosition(secondPagePosition: Int) {
        this.rightPage = secondPagePosition
    }

    /**
     * Move to the given X and Y offsets, but check them ahead of time
     * to be sure not to go outside the bounds.
     *
     * @param offsetX
     * @param offsetY
     */
    override fun moveTo(offsetX: Float, offsetY: Float) {
        // Each axis is handled separately. A document smaller than the view is centred, e.g.
        // scaled height 500 in a view 800 high gives 400 - 250 = 150. A larger one is clamped,
        // e.g. scaled height 1200 in 800 allows [-400, 0], so -500 becomes -400.
        var localOffsetX = offsetX
        var localOffsetY = offsetY
        if (pdfPages == null) {
            return
        }

        val scaledPdfHeight = toCurrentScale(pdfPages?.getMaxPageHeight() ?: 0f)
        if (scaledPdfHeight < height) {
            localOffsetY = (height / 2f - scaledPdfHeight / 2)
        } else {
            if (localOffsetY > 0) {
                localOffsetY = 0F
            } else if (localOffsetY + scaledPdfHeight < height) {
                localOffsetY = -scaledPdfHeight + height
            }
        }
        if ((pdfPages?.getDocLen(zoom) ?: 0f) < width) { // whole document width visible at same time
            localOffsetX = ((width - (pdfPages?.getDocLen(zoom) ?: 0f)) / 2)
        } else {
            if (localOffsetX > 0) {
                localOffsetX = 0f
            } else if (localOffsetX + (pdfPages?.getDocLen(zoom) ?: 0f) < width) {
                localOffsetX = -(pdfPages?.getDocLen(zoom) ?: 0f) + width
            }
        }

        currentXOffset = localOffsetX
        currentYOffset = localOffsetY
        redraw()
    }

    /**
     * Deltas are in view pixels, and the result is clamped by moveTo.
     */
    override fun moveRelativeTo(dx: Float, dy: Float) {
        moveTo(currentXOffset + dx, currentYOffset + dy)
    }


    private fun zoomTo(zoom: Float) {
        this.zoom = zoom
    }

    /**
     * Keeps the document point under the pivot fixed on screen. Example: zoom 1 to 2 with offset
     * -100 and pivot 300 gives -200 + 300 - 600 = -500. The point under the pivot was at 400 at
     * zoom 1; it is now at 800 + (-500) = 300.
     */
    override fun zoomCenteredTo(zoom: Float, pivot: PointF) {
        val dzoom = zoom / this.zoom
        zoomTo(zoom)
        var baseX = this.currentXOffset * dzoom
        var baseY = this.currentYOffset * dzoom
        baseX += pivot.x - pivot.x * dzoom
        baseY += pivot.y - pivot.y * dzoom
        moveTo(baseX, baseY)
    }

    /**
     * dzoom is multiplied into the current zoom. The pivot is recorded so onSaveInstanceState can
     * store it.
     */
    override fun zoomCenteredRelativeTo(dzoom: Float, pivot: PointF) {
        centerPoint = pivot
        zoomCenteredTo(this.zoom * dzoom, pivot)
    }

    /**
     * Called when a rendering task is over and
     * a PagePart has been freshly created.
     *
     * @param part The created PapePart.
     */
    override fun onBitmapRendered(part: PagePart) {
        // The first rendered part switches to SHOWN and snaps to a page edge once; later parts
        // only fill the cache.
        if (state == State.LOADED) {
            state = State.SHOWN
            performPageSnap()
        }

        // Thumbnails and full parts go to separate caches, which onDraw draws in that order.
        if (part.isThumbnail) {
            cacheManager.cacheThumbnail(part)
        } else {
            cacheManager.cachePart(part)
        }
        redraw()
    }

    /**
     * Load all the parts around the center of the screen,
     * taking into account X and Y offsets, zoom level, and
     * the current page displayed
     */
    override fun loadPage() {
        // Pending render messages for this view are removed first, so requests for an older
        // position are not rendered. Loading starts only in the callback passed to setup.
        if (pdfPages == null || !this::renderingHandler.isInitialized) {
            return
        }

        renderingHandler.removeMessages(hashCode())

        cacheManager.makeANewSet()
        pdfPages?.setup {
            pdfPagesLoader?.loadPages()
            redraw()
        }
    }

    /**
     * Unlike releaseResources, this keeps the document, offsets, state and thread, and only clears
     * the cache, the handler's queue and the animations.
     */
    override fun stopRendering() {
        if (pdfPages == null || !this::renderingHandler.isInitialized) {
            return
        }
        if (this::cacheManager.isInitialized) {
            cacheManager.recycle()
        }
        if (this::renderingHandler.isInitialized) {
            renderingHandler.stop()
            renderingHandler.removeMessages(hashCode())
        }
        if (animationManager != null) {
            animationManager!!.stopAll()
        }
    }

    /**
     * Animates X to the negated snap offset of the page under the screen centre. Nothing happens
     * when the view lies fully inside a wide page (NONE).
     */
    override fun performPageSnap() {
        if (pdfPages == null) {
            return
        }
        if (pdfPages?.pagesCount == 0) {
            return
        }
        val centerPageNum = findFocusPage(currentXOffset)
        val edge = findSnapEdge(centerPageNum)
        if (edge == SnapEdge.NONE) {
            return
        }
        val offset = snapOffsetForPage(centerPageNum, edge)
        animationManager?.startXAnimation(currentXOffset, -offset)
    }

    /**
     * Within 1 pixel of either end, the first or last page is returned directly. Otherwise -center
     * is the document coordinate of the view centre, e.g. offset -1500 and width 1000 give 2000.
     */
    override fun findFocusPage(xOffset: Float): Int {
        if (pdfPages == null) {
            return 0
        }
        val swidth = width.toFloat()
        if (xOffset > -1) {
            return 0
        } else if (xOffset < -(pdfPages?.getDocLen(zoom) ?: 0F) + swidth + 1) {
            return (pdfPages?.pagesCount ?: 0) - 1
        }
        val center = xOffset - swidth / 2
        return pdfPages?.getPageAtOffset(-center, zoom) ?: 0
    }

    /**
     * offset is the page start negated, so the tests compare view edges with page edges. Example
     * with width 1000, page start 2000 and length 1500: offset -1900 (view 1900..2900) gives
     * START, -2600 (2600..3600, page end 3500) gives END, and -2200 gives NONE.
     */
    override fun findSnapEdge(targetPage: Int): SnapEdge {
        if (pdfPages == null) {
            return SnapEdge.NONE
        }
        if (targetPage < 0) {
            return SnapEdge.NONE
        }
        val currentXOffset = currentXOffset
        val slen = width.toFloat()
        val offset = -(pdfPages?.getPageOffset(targetPage, zoom) ?: 0F)
        val len = pdfPages?.getPageLength(targetPage, zoom) ?: 0F
        if (slen >= len) {
            return SnapEdge.CENTER
        } else if (currentXOffset >= offset) {
            return SnapEdge.START
        } else if (offset - len > currentXOffset - slen) { // only possible if zoom > 1
            return SnapEdge.END
        }
        return SnapEdge.NONE
    }

    /**
     * Finds the page under the view centre, as findFocusPage does but without its edge cases. An
     * unchanged or out-of-range page just reloads at the current position.
     */
    override fun loadPageByOffset() {
        if (null == pdfPages || 0 == pdfPages!!.pagesCount) {
            return
        }

        val offset: Float
        offset = currentXOffset
        val screenCenter = width.toFloat() / 2
        val pageNb = pdfPages?.getPageAtOffset(-(offset - screenCenter), zoom) ?: 0

        if (pageNb < 0 || pageNb > (pdfPages?.pagesCount ?: 0) - 1 || pageNb == currentPage) {
            loadPage()
        } else {
            showPage(pageNb)
        }
    }

    /**
     * The index is normalised by pdfPages before it becomes currentPage; loading follows in either
     * case.
     */
    private fun showPage(pageNb: Int) {
        if (pdfPages == null) {
            return
        }

        currentPage = pdfPages?.determineValidPageNumberFrom(pageNb) ?: 0
        loadPage()
    }

    /**
     * Returns a positive document coordinate that performPageSnap negates. Example: page start
     * 2000, length 600, width 1000, CENTER gives 2000 - 500 + 300 = 1800, putting the page at
     * 2000..2600 inside a view of 1800..2800.
     */
    override fun snapOffsetForPage(pageIndex: Int, edge: SnapEdge): Float {
        if (pdfPages == null) {
            return 0F
        }
        var offset = pdfPages?.getPageOffset(pageIndex, zoom) ?: 0F

        val swidth = width.toFloat()

        val slen: Float
        slen = pdfPages?.getPageLength(pageIndex, zoom) ?: 0F

        if (edge == SnapEdge.CENTER) {
            offset = offset - swidth / 2f + slen / 2f
        } else if (edge == SnapEdge.END) {
            offset = offset - swidth + slen
        }
        // for SnapEdge.START, nothing to do
        return offset
    }

    /**
     * The animation runs from the current zoom to scale around the given point, which is kept as
     * the pivot to save.
     */
    override fun zoomWithAnimation(centerX: Float, centerY: Float, scale: Float) {
        centerPoint = PointF(centerX, centerY)
        animationManager?.startZoomAnimation(centerX, centerY, zoom, scale)
    }

    /**
     * Same as above but always pivots on the view centre.
     */
    private fun zoomWithAnimation(scale: Float) {
        centerPoint = PointF(width / 2f, height / 2f)
        animationManager?.startZoomAnimation(width / 2f, height / 2f, zoom, scale)
    }

    override fun resetZoomWithAnimation() {
        zoomWithAnimation(minZoom)
    }

    /**
     * Returns false only without a reader; every other tap is consumed. x and y are tap
     * coordinates in the document, and subtracting the page offsets gives page pixels. Example:
     * zoom 2, page 600 by 800, frame (0.1, 0.2, 0.1, 0.05) gives a hit box of 120..240 by
     * 320..400.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        logV("onSingleTapConfirmed: $e")
        val reader = mReader ?: return false
        // The page is the one under the tap, in document coordinates.
        val offset = -(currentXOffset - e.x)
        val page: Int = pdfPages?.getPageAtOffset(offset, zoom) ?: 0
        val pageSize = pdfPages?.getPageSize(page) ?: SizeF(0f, 0f)
        val pageOffsetX = pdfPages?.getPageOffset(page, zoom) ?: 0f
        val pageOffsetY = (toCurrentScale((pdfPages?.getMaxPageHeight() ?: 0f) - pageSize.height)) / 2
        val x = e.x - currentXOffset
        val y = e.y - currentYOffset
        mInPageObjectViewList?.apply {
            for (inPageObject in this) {
                // Only objects on the tapped page are hit-tested. The first match in insertion order
                // consumes the tap.
                if (inPageObject.positionInCurrentPages != page) continue

                val frame = inPageObject.interactiveAreaFrame

                val pageIconHorizontalPosition = toCurrentScale(frame.x * pageSize.width)
                val pageIconVerticalPosition = toCurrentScale(frame.y * pageSize.height)
                val pageIconWidth = toCurrentScale(frame.width * pageSize.width)
                val pageIconHeight = toCurrentScale(frame.height * pageSize.height)

                val bounds = RectF(
                        pageIconHorizontalPosition,
                        pageIconVerticalPosition,
                        pageIconHorizontalPosition + pageIconWidth,
                        pageIconVerticalPosition + pageIconHeight
                )
                if (bounds.contains(x - pageOffsetX, y - pageOffsetY)) {
                    reader.onInteractiveAreTap(inPageObject, e, x, y)
                    return true
                }
            }
        }
        // A tap that hits no object is reported as a page tap with the same document coordinates.
        reader.onPageViewTap(this, e, x, y)
        return true
    }

    override val view: PageViewLandscape
        get() = this

    override fun haveMultiplePages(): Boolean {
        // A lone last page has no second page (-1).
        return rightPage != IPageView.EMPTY_PAGE_POSITION
    }

    /**
     * Throws until attachToReader has been called.
     */
    override val reader: Reader
        get() = mReader ?: throw UninitializedPropertyAccessException("mReader")

    /**
     * Exact float comparison, so any zoom that differs from minZoom at all counts as zooming.
     */
    override val isZooming: Boolean get() = zoom != minZoom

    /**
     * Posting moves the removal to after the current draw pass instead of changing the child list
     * while it is being drawn.
     */
    private fun removeViewsFromBackground() {
        post {
            mBackgroundContainer?.removeAllViews()
        }
    }

    /**
     * Forwards the failed page and cause; it throws if no reader is attached.
     */
    override fun onPageError(ex: PageRenderingException) {
        reader.onPageLoadError(ex.page, ex.cause)
    }

    /**
     * Stores the zoom and last pivot alongside the superclass state so the view can zoom back
     * after recreation.
     */
    override fun onSaveInstanceState(): Parcelable? {
        logD("onSaveInstanceState")
        return PageView.PageState(super.onSaveInstanceState(), zoom, centerPoint.x, centerPoint.y)
    }

    /**
     * State of any other type is passed on unchanged. The zoom is applied in a posted runnable; if
     * pdfPages is still null then, zoom is set but moveTo leaves the offsets unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        logD("onRestoreInstanceState")
        val pageState = state as? PageView.PageState
        super.onRestoreInstanceState((pageState as? PageView.PageState)?.superState ?: state)
        post {
            pageState?.let {
                centerPoint = PointF(it.dx, it.dy)
                zoomCenteredTo(it.zoom, centerPoint)
            }
        }
    }

    /**
     * Used in log messages such as the one in releaseResources.
     */
    override fun toString(): String {
        return "PageViewLandscape: first: $leftPage second: $rightPage"
    }

    /**
     * Parcelable saved state carrying the superclass state, zoom and pivot. writeToParcel and
     * CREATOR must keep the same field order: super state, zoom, dx, dy.
     */
    class PageState : BaseSavedState, Parcelable {
        /**
         * Kept separately so writeToParcel can write it itself, instead of calling the superclass
         * writeToParcel.
         */
        private val superSavedState: Parcelable?

        var zoom: Float
        var dx: Float
        var dy: Float

        constructor(superSavedState: Parcelable?, zoom: Float, dx: Float, dy: Float) : super(superSavedState) {
            this.superSavedState = superSavedState
            this.zoom = zoom
            this.dx = dx
            this.dy = dy
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(superSavedState, flags)
            out.writeFloat(zoom)
            out.writeFloat(dx)
            out.writeFloat(dy)
        }

        /**
         * No file descriptors are stored in the parcel.
         */
        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PageState> = object : Parcelable.Creator<PageState> {
                // Reads the fields in the order writeToParcel wrote them, using this class's
                // loader for the nested parcelable.
                override fun createFromParcel(parcel: Parcel): PageState = PageState(
                    parcel.readParcelable(PageState::class.java.classLoader),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat()
                )
                override fun newArray(size: Int): Array<PageState?> = arrayOfNulls(size)
            }
        }
    }
}
