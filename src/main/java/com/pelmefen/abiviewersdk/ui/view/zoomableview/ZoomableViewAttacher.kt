/*
 * Holds three matrices. The base matrix fits the drawable into the view's padded area, the
 * supplementary matrix holds the user's zoom and pan, and the draw matrix is their product, which
 * is set on the view. Every gesture edits the supplementary matrix and then calls applyMatrix.
 * applyMatrix rebuilds the draw matrix and shifts both matrices so the image is centred on any
 * axis where it is smaller than the view, and leaves no gap at an edge otherwise. Touches go to
 * the platform detector for taps and to the SDK detector for drags, pinches and flings.
 */
package com.pelmefen.abiviewersdk.ui.view.zoomableview

import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.OverScroller
import com.pelmefen.abiviewersdk.ui.view.zoomableview.gestures.GestureDetector
import com.pelmefen.abiviewersdk.ui.view.zoomableview.gestures.OnGestureListener
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Makes an ImageView zoomable: pinch to scale, drag and fling to pan, double tap to zoom in or
 * out. The image is fitted into the view and kept inside it.
 */
class ZoomableViewAttacher(imageView: ImageView) : View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

    interface OnZoomViewTapListener {
        /** x and y are the tap's position inside the image, from 0 to 1. */
        fun onZoomViewTap(view: View?, x: Float, y: Float)
        /**
         * Called for a single tap outside the displayed image, or when there is no drawable.
         */
        fun onOutsideZoomViewTap()
    }

    /**
     * Set to null by cleanup, and every use checks for null, so matrix updates stop after cleanup.
     */
    private var mImageView: ImageView? = imageView
    private var mTapListener: OnZoomViewTapListener? = null
    private val mBaseMatrix = Matrix()
    private val mSuppMatrix = Matrix()
    private val mDrawMatrix = Matrix()
    /**
     * Scratch array for reading the zoom out of mSuppMatrix.
     */
    private val mValues = FloatArray(9)
    /**
     * The current fling. Replacing it or setting it to null ends the running fling loop at its
     * next frame.
     */
    private var mScroller: OverScroller? = null
    private val mScaleDragDetector = GestureDetector.newInstance(imageView.context, this)
    private val mTapDetector = android.view.GestureDetector(imageView.context,
        object : android.view.GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val rect = displayRect()
                if (rect != null && rect.contains(e.x, e.y)) {
                    // Example: for an image shown from 100 to 300 across, a tap at x 150 gives
                    // 0.25.
                    mTapListener?.onZoomViewTap(mImageView, (e.x - rect.left) / rect.width(), (e.y - rect.top) / rect.height())
                } else {
                    mTapListener?.onOutsideZoomViewTap()
                }
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Below 1.75 the double tap zooms to 1.75; otherwise it goes back to 1, so from
                // 2.5 it returns to 1.
                val target = if (scale < MID_SCALE) MID_SCALE else MIN_SCALE
                // Scales by the ratio around the tap point, so the part under the finger stays put
                // until applyMatrix corrects the edges.
                mSuppMatrix.postScale(target / scale, target / scale, e.x, e.y)
                applyMatrix()
                return true
            }
        })

    init {
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.setOnTouchListener(this)
        imageView.addOnLayoutChangeListener(this)
    }

    /**
     * All scaling in this class is uniform, so the x scale stands for the zoom on both axes.
     */
    private val scale: Float
        get() {
            mSuppMatrix.getValues(mValues)
            return mValues[Matrix.MSCALE_X]
        }

    fun setOnZoomViewTapListener(listener: OnZoomViewTapListener?) {
        mTapListener = listener
    }

    fun cleanup() {
        // Unhooks from the view so the view no longer refers to this attacher. Setting mScroller
        // to null also ends any fling at its next frame.
        mImageView?.setOnTouchListener(null)
        mImageView?.removeOnLayoutChangeListener(this)
        mScroller = null
        mTapListener = null
        mImageView = null
    }

    override fun onTouch(v: View, ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Keeps the pager from taking the gesture; onDrag hands it back when the image is at
            // an edge.
            v.parent?.requestDisallowInterceptTouchEvent(true)
            // A new touch stops any fling in progress.
            mScroller?.forceFinished(true)
            mScroller = null
        }
        mTapDetector.onTouchEvent(ev)
        mScaleDragDetector.onTouchEvent(ev)
        // Every event is consumed, so the view receives the whole gesture and both detectors see
        // every event.
        return true
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The base fit depends on the view size, so it is rebuilt after every layout change.
        applyMatrix()
    }

    override fun onDrag(dx: Float, dy: Float) {
        // Drags during a pinch are ignored, so the image moves only through onScale's focus point.
        if (mScaleDragDetector.isScaling) return
        mSuppMatrix.postTranslate(dx, dy)
        applyMatrix()
        val view = mImageView ?: return
        val rect = displayRect()
        val viewW = view.width - view.paddingLeft - view.paddingRight
        // With no image yet there is nothing to pan, so the parent may take the swipe.
        if (rect == null || (dx > 0 && rect.left.roundToInt() >= 0) || (dx < 0 && rect.right.roundToInt() <= viewW)) {
            // For example, dragging right while the image's left edge is at 0 leaves nothing more
            // to show on that side, so the parent may take the swipe.
            view.parent?.requestDisallowInterceptTouchEvent(false)
        }
    }

    override fun onScale(scaleFactor: Float, scaleFocusX: Float, scaleFocusY: Float) {
        // Clamps the zoom to the range 1 to 3. At 2.8, a factor of 1.2 would give 3.36, so the
        // zoom stops at 3 and the ratio applied is about 1.07.
        val target = (scale * scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
        mSuppMatrix.postScale(target / scale, target / scale, scaleFocusX, scaleFocusY)
        applyMatrix()
    }

    /** The velocities come negated, as scroll offsets that grow the way the content moves away. */
    override fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float) {
        val view = mImageView ?: return
        val rect = displayRect() ?: return
        val scroller = OverScroller(view.context).also { mScroller = it }
        // The scroll position is the negated image offset, so an image whose left edge is at -200
        // starts at 200. The range runs from 0 to how far the image exceeds the view.
        var lastX = (-rect.left).roundToInt()
        var lastY = (-rect.top).roundToInt()
        scroller.fling(lastX, lastY, velocityX.roundToInt(), velocityY.roundToInt(),
            0, max(0, (rect.width() - view.width).roundToInt()), 0, max(0, (rect.height() - view.height).roundToInt()))
        // Each animation frame moves the image by how much the scroll position changed since the
        // last frame.
        view.postOnAnimation(object : Runnable {
            override fun run() {
                // Stops when a touch or a newer fling has replaced mScroller, or when the fling
                // has finished.
                if (mScroller !== scroller || !scroller.computeScrollOffset()) return
                mSuppMatrix.postTranslate((lastX - scroller.currX).toFloat(), (lastY - scroller.currY).toFloat())
                lastX = scroller.currX
                lastY = scroller.currY
                applyMatrix()
                // Re-posts on the current view; after cleanup the view is null and the loop ends.
                mImageView?.postOnAnimation(this)
            }
        })
    }

    /**
     * Bounds of the image under mDrawMatrix, as left by the last applyMatrix; null when there is
     * no drawable.
     */
    private fun displayRect(): RectF? {
        val drawable = mImageView?.drawable ?: return null
        return RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()).also { mDrawMatrix.mapRect(it) }
    }

    /** Fits the image in the view, adds the user's zoom and pan, and keeps the image inside the view. */
    private fun applyMatrix() {
        val view = mImageView ?: return
        val drawable = view.drawable ?: return
        val viewW = (view.width - view.paddingLeft - view.paddingRight).toFloat()
        val viewH = (view.height - view.paddingTop - view.paddingBottom).toFloat()
        // ScaleToFit.CENTER fits the whole image inside the view, keeping its aspect ratio and
        // centring it.
        mBaseMatrix.setRectToRect(RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()),
            RectF(0f, 0f, viewW, viewH), Matrix.ScaleToFit.CENTER)
        mDrawMatrix.set(mBaseMatrix)
        mDrawMatrix.postConcat(mSuppMatrix)
        val rect = displayRect() ?: return
        val dx = when {
            // Example: a view 300 wide with an image 200 wide at left 20 gives dx = 50 - 20 = 30,
            // which centres the image.
            rect.width() <= viewW -> (viewW - rect.width()) / 2 - rect.left
            // When the image is wider than the view, any gap at the left or right edge is closed.
            rect.left > 0 -> -rect.left
            rect.right < viewW -> viewW - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= viewH -> (viewH - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < viewH -> viewH - rect.bottom
            else -> 0f
        }
        // The correction is also stored in mSuppMatrix, so the next gesture starts from the
        // corrected position.
        mSuppMatrix.postTranslate(dx, dy)
        mDrawMatrix.postTranslate(dx, dy)
        view.imageMatrix = mDrawMatrix
    }

    companion object {
        private const val MIN_SCALE = 1f
        private const val MID_SCALE = 1.75f
        private const val MAX_SCALE = 3f
    }
}
