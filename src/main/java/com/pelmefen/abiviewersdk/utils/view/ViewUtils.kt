/*
 * Returns a fresh view id from View.generateViewId.
 */
package com.pelmefen.abiviewersdk.utils.view

import android.view.View

object ViewUtils {
    fun generateViewId(): Int = View.generateViewId()
}
