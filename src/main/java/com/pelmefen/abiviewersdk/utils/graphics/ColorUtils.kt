/*
 * Derives a color with a new alpha, keeping its red, green and blue channels.
 */
package com.pelmefen.abiviewersdk.utils.graphics

import android.graphics.Color
import kotlin.math.roundToInt

object ColorUtils {

    /**
     * The color with its alpha set to alpha (0..1); with multiplyAlpha, the color's own alpha is
     * scaled by it instead.
     */
    fun getAlphaColor(color: Int, alpha: Float, multiplyAlpha: Boolean): Int {
        // Example: alpha 0.5 gives 128 from 255, or 64 when multiplying an existing alpha of 128.
        val base = if (multiplyAlpha) Color.alpha(color) else 255
        return Color.argb((base * alpha).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
    }
}
