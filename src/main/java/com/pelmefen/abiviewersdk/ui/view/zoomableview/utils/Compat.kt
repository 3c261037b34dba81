/*
 * Extracts the pointer index packed into the index bits of a MotionEvent action value.
 */
package com.pelmefen.abiviewersdk.ui.view.zoomableview.utils

import android.view.MotionEvent

object Compat {
    fun getPointerIndex(action: Int): Int =
        (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
}
