/*
 * Provides helpers for the soft keyboard and for screen size in pixels. The keyboard calls get the
 * InputMethodManager from the given view's context and do nothing when the view or the service is
 * missing. The size helpers read DisplayMetrics from an Activity's default display.
 */
package com.pelmefen.abiviewersdk.utils.device

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import kotlin.math.roundToInt

object DisplayUtils {

    fun showSoftInput(view: View?) {
        if (view == null) {
            return
        }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.toggleSoftInput(
            0,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    fun hideSoftInput(view: View?): Boolean {
        if (view == null) {
            return false
        }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Returns false when the view is null or no InputMethodManager is available. Otherwise it
        // returns what the manager reports for hiding the keyboard from this view's window.
        return imm?.hideSoftInputFromWindow(
            view.windowToken,
            0
        ) ?: false
    }

    fun dpToPx(
        context: Context,
        dp: Int
    ): Int {
        val density = context.applicationContext.resources.displayMetrics.density
        // Rounds to the nearest pixel, so 10 dp at density 2.625 gives 26.25, which becomes 26.
        return (dp.toFloat() * density).roundToInt()
    }

    fun getScreenWidth(context: Context): Int {
        val displayMetrics = getDisplayMetrics(context)
        return displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        val displayMetrics = getDisplayMetrics(context)
        return displayMetrics.heightPixels
    }

    /**
     * Needs an Activity context, because any other Context fails the cast with a
     * ClassCastException.
     */
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics
    }

}
