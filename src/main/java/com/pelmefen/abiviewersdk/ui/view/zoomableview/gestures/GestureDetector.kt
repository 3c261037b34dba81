/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an OnGestureListener. Each
 * event goes first to a platform ScaleGestureDetector, whose listener forwards the scale factor
 * and focus point. It then goes to computeOnTouch, which settles the active pointer and its index.
 * computeMovements uses that index: a down resets the last touch point and starts a
 * VelocityTracker, moves past the touch slop report deltas, and an up after a drag may report a
 * fling. The last touch point, the dragging flag and the tracker carry over between events, so the
 * events of a gesture must arrive in order.
 */
package com.pelmefen.abiviewersdk.ui.view.zoomableview.gestures

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration

import com.pelmefen.abiviewersdk.ui.view.zoomableview.utils.Compat

import timber.log.Timber

import kotlin.math.sqrt

/**
 * The most basic gesture detector, reports the following events to an [OnGestureListener]:
 * - onDrag
 * - onFling
 * - onScale
 *
 * The listener is passed to [newInstance]
 */
class GestureDetector private constructor(context: Context) : IGestureDetector {

    private val LOG_TAG = "CupcakeGestureDetector"

    private val INVALID_POINTER_ID = -1

    private var mDetector: ScaleGestureDetector? = null

    private var mVelocityTracker: VelocityTracker? = null
    private var mIsDragging: Boolean = false

    /**
     * Position of the active pointer at the last down, reported drag step or pointer switch; move
     * deltas are measured from here.
     */
    private var mLastTouchX: Float = 0.toFloat()
    private var mLastTouchY: Float = 0.toFloat()
    private var mTouchSlop: Float = 0.toFloat()
    private var mMinimumVelocity: Float = 0.toFloat()
    private var mListener: OnGestureListener? = null

    /**
     * Pointer id whose coordinates drive dragging; -1 means none. It is set on down and cleared on
     * up or cancel.
     */
    private var mActivePointerId = -1
    private var mActivePointerIndex: Int = 0

    override val isDragging: Boolean
        get() = mIsDragging

    override val isScaling: Boolean
        get() {
            mDetector?.let {
                return it.isInProgress
            } ?: run {
                return false
            }
        }

    init {
        val configuration = ViewConfiguration.get(context)
        mMinimumVelocity = configuration.scaledMinimumFlingVelocity.toFloat()
        mTouchSlop = configuration.scaledTouchSlop.toFloat()

        val mScaleListener = object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                detector.scaleFactor.let {
                    // A NaN or infinite factor is not forwarded; returning false lets the detector
                    // keep accumulating the span change until a usable factor appears.
                    if (it.isNaN() || it.isInfinite()) {
                        return false
                    }
                    mListener?.onScale(
                        scaleFactor = it,
                        scaleFocusX = detector.focusX,
                        scaleFocusY = detector.focusY
                    )
                    return true
                }
            }

            // Returning true lets the detector go on with every pinch it starts.
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
            }
        }

        mDetector = ScaleGestureDetector(context, mScaleListener)
    }

    override fun setOnGestureListener(listener: OnGestureListener?) {
        mListener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The scale detector sees every event first, so one event may yield both an onScale and an
        // onDrag call.
        mDetector?.onTouchEvent(ev)
        return computeOnTouch(ev)
    }

    private fun computeOnTouch(ev: MotionEvent): Boolean {
        val action = ev.action
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> mActivePointerId = ev.getPointerId(0)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mActivePointerId = INVALID_POINTER_ID
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = Compat.getPointerIndex(ev.action)
                val pointerId = ev.getPointerId(pointerIndex)
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    mActivePointerId = ev.getPointerId(newPointerIndex)
                    mLastTouchX = ev.getX(newPointerIndex)
                    mLastTouchY = ev.getY(newPointerIndex)
                }
            }
        }

        // With no active pointer id this looks up pointer id 0. findPointerIndex yields -1 for an
        // absent id, and getActiveX and getActiveY fall back to the first pointer's coordinates
        // when reading at that index fails.
        mActivePointerIndex = ev.findPointerIndex(if (mActivePointerId != MotionEvent.INVALID_POINTER_ID) mActivePointerId else 0)

        return try {
            computeMovements(ev)
        } catch (iae: IllegalArgumentException) {
            true
        }
    }


    private fun computeMovements(ev: MotionEvent): Boolean {
        try {
            // The action is compared unmasked, so only plain down, move, up and cancel match;
            // secondary pointer down and up events do nothing here.
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    mVelocityTracker = VelocityTracker.obtain()
                    mVelocityTracker?.let {
                        it.addMovement(ev)
                    } ?: run {
                        Timber.i(LOG_TAG, "Velocity tracker is null")
                    }

                    mLastTouchX = getActiveX(ev)
                    mLastTouchY = getActiveY(ev)
                    mIsDragging = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val x = getActiveX(ev)
                    val y = getActiveY(ev)
                    val dx = x - mLastTouchX
                    val dy = y - mLastTouchY

                    if (!mIsDragging) {
                        // Use Pythagoras to see if drag length is larger than
                        // touch slop
                        mIsDragging = sqrt((dx * dx + dy * dy).toDouble()) >= mTouchSlop
                    }

                    if (mIsDragging) {
                        mListener?.onDrag(dx = dx, dy = dy)
                        mLastTouchX = x
                        mLastTouchY = y

                        // The tracker only receives moves once dragging has begun, so motion
                        // inside the slop does not count toward fling speed.
                        mVelocityTracker?.let {
                            it.addMovement(ev)
                        }
                    }
                }

                MotionEvent.ACTION_CANCEL -> {
                    mVelocityTracker?.let {
                        it.recycle()
                        mVelocityTracker = null
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (mIsDragging) {
                        mVelocityTracker?.let {
                            mLastTouchX = getActiveX(ev)
                            mLastTouchY = getActiveY(ev)

                            // Compute velocity in pixels per second
                            it.addMovement(ev)
                            it.computeCurrentVelocity(1000)

                            val vX = it.xVelocity
                            val vY = it.yVelocity

                            // If the velocity is at least minVelocity, perform a fling
                            if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                                mListener?.onFling(
                                    startX = mLastTouchX,
                                    startY = mLastTouchY,
                                    velocityX = -vX,
                                    velocityY = -vY
                                )
                            }
                        }
                    }

                    // Recycle Velocity Tracker
                    mVelocityTracker?.let {
                        // The tracker is released after every up, whether or not a drag happened,
                        // and a new one is obtained on the next down.
                        it.recycle()
                        mVelocityTracker = null
                    }
                }
            }
        } catch (iae: IllegalArgumentException) {
            // Invalid pointer data is ignored
        }
        return true
    }

    /**Handle multi pointer unexpected behaviour*/
    private fun getActiveX(ev: MotionEvent): Float {
        return try {
            ev.getX(mActivePointerIndex)
        } catch (e: Exception) {
            ev.x
        }
    }

    /**Handle multi pointer unexpected behaviour*/
    private fun getActiveY(ev: MotionEvent): Float {
        return try {
            ev.getY(mActivePointerIndex)
        } catch (e: Exception) {
            ev.y
        }
    }

    /**
     * Factory for [GestureDetector] instances
     */
    companion object {
        /**
         * The constructor is private, so this is how instances are made; with a null listener
         * gestures are still tracked but nothing is reported.
         */
        fun newInstance(context: Context, listener: OnGestureListener?): GestureDetector {
            return GestureDetector(context).also {
                it.setOnGestureListener(listener)
            }
        }
    }
}
