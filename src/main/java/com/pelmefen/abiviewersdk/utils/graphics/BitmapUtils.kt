/*
 * Image helpers: a separable box blur run on a downscaled copy, and framing a bitmap in a solid
 * border. The blur reads the scaled pixels into one ARGB int array, runs blurPass across rows and
 * then down columns on that array, and writes the array back.
 */
package com.pelmefen.abiviewersdk.utils.graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object BitmapUtils {

    /**
     * Scales the bitmap by scale, then box-blurs it with the radius in pixels of the scaled image.
     * A null bitmap gives null.
     */
    fun createBlurredImage(radius: Int, bitmap: Bitmap?, scale: Float): Bitmap? {
        if (bitmap == null) return null
        // Each side is at least one pixel: 200 by 100 at scale 0.25 gives 50 by 25, and a tiny
        // scale that rounds to 0 still gives 1.
        val w = max(1, (bitmap.width * scale).roundToInt())
        val h = max(1, (bitmap.height * scale).roundToInt())
        // The copy is a mutable ARGB_8888 bitmap, which setPixels needs below.
        val out = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        val pixels = IntArray(w * h)
        out.getPixels(pixels, 0, w, 0, 0, w, h)
        blurPass(pixels, w, h, radius, true)
        blurPass(pixels, w, h, radius, false)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    private fun blurPass(pixels: IntArray, w: Int, h: Int, radius: Int, horizontal: Boolean) {
        // Neighbours are read from this snapshot because the pass overwrites pixels in place.
        val src = pixels.copyOf()
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        fun index(line: Int, i: Int) = if (horizontal) line * w + i else i * w + line
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = max(0, i - radius)
                // The window is clipped at the edges and averaged over what remains: with radius
                // 2, index 0 averages 3 pixels and a middle index averages 5.
                val to = min(length - 1, i + radius)
                for (k in from..to) {
                    val c = src[index(line, k)]
                    // Alpha uses ushr so the top byte is read unsigned; each channel's average is
                    // then truncated by integer division.
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                pixels[index(line, i)] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }

    /**
     * A copy of the bitmap framed by a border of borderSize pixels in the given color.
     */
    fun addBorderToBitmap(bitmap: Bitmap, borderSize: Int, borderColor: Int): Bitmap {
        val out = Bitmap.createBitmap(bitmap.width + borderSize * 2, bitmap.height + borderSize * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // Transparent parts of the image let this color show through.
        canvas.drawColor(borderColor)
        canvas.drawBitmap(bitmap, borderSize.toFloat(), borderSize.toFloat(), null)
        return out
    }
}
