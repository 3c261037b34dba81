/*
 * Receives drag offsets, a fling's start and velocity, and a scale factor with its focus point.
 */
package com.pelmefen.abiviewersdk.ui.view.zoomableview.gestures

interface OnGestureListener {
    fun onDrag(dx: Float, dy: Float)
    fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float)
    fun onScale(scaleFactor: Float, scaleFocusX: Float, scaleFocusY: Float)
}
