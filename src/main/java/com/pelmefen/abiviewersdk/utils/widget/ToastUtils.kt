/*
 * Makes Android toasts from a string or a string resource id, with an optional duration and
 * gravity. The private getToast overloads create the Toast, and the public methods show it and
 * return it so the caller can keep the instance.
 */
package com.pelmefen.abiviewersdk.utils.widget

import android.content.Context
import android.widget.Toast

// ................................................( PRIVATE STATIC )------------------------------------------

object ToastUtils {

    private fun getToast(context: Context, text: String) =
        Toast.makeText(context, text, Toast.LENGTH_SHORT)

    private fun getToast(context: Context, textResId: Int) =
        Toast.makeText(context, textResId, Toast.LENGTH_SHORT)

    private fun getToast(context: Context, text: String, duration: Int) =
        Toast.makeText(context, text, duration)

    private fun getToast(context: Context, textResId: Int, duration: Int) =
        Toast.makeText(context, textResId, duration)

    /**
     * The x and y offsets are zero, so the toast sits exactly where the gravity places it.
     */
    fun getToast(context: Context, textResId: Int, duration: Int, gravity: Int) =
        Toast.makeText(context, textResId, duration).apply { setGravity(gravity, 0, 0) }

    private fun getToast(context: Context, text: String, duration: Int, gravity: Int) =
        Toast.makeText(context, text, duration).apply { setGravity(gravity, 0, 0) }

    // ................................................( PUBLIC STATIC )-------------------------------------------

    fun showToast(context: Context, text: String) =
        getToast(context, text).apply { show() }

    fun showToast(context: Context, textResId: Int) =
        getToast(context, textResId).apply { show() }

    fun showToast(context: Context, text: String, duration: Int) =
        getToast(context, text, duration).apply { show() }

    /**
     * A separate name is needed because showToast(Context, Int, Int) is already the
     * resource-plus-gravity overload below.
     */
    fun showToastWithDuration(context: Context, textResId: Int, duration: Int) =
        getToast(context, textResId, duration).apply { show() }

    /**
     * The parameters are ordered gravity then duration, while getToast takes duration then
     * gravity, so the arguments are swapped on purpose.
     */
    fun showToast(context: Context, text: String, gravity: Int, duration: Int) =
        getToast(context, text, duration, gravity).apply { show() }

    /**
     * This resource variant with gravity always uses LENGTH_SHORT.
     */
    fun showToast(context: Context, textResId: Int, gravity: Int) =
        getToast(context, textResId, Toast.LENGTH_SHORT, gravity).apply { show() }
}
