/*
 * Contract for a touch gesture detector that reports drag state, scale state and listener
 * callbacks.
 */
package com.pelmefen.abiviewersdk.ui.view.zoomableview.gestures

import android.view.MotionEvent

interface IGestureDetector {

    val isDragging: Boolean
    val isScaling: Boolean

    fun setOnGestureListener(listener: OnGestureListener?)
    fun onTouchEvent(ev: MotionEvent): Boolean
}
