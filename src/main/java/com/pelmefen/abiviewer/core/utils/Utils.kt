package com.pelmefen.abiviewer.core.utils

import android.content.Context
import android.util.TypedValue

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Utility class.
 */
object Utils {

    /**
     * Read chunk of 4096 bytes; it limits each read call, not the total size.
     */
    private const val DEFAULT_BUFFER_SIZE = 1024 * 4

    /**
     * Dp to px.
     *
     * @param context Context
     * @param dp      Dimension (in dp)
     * @return Dimension in px
     */
    fun getDP(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    /**
     * Get [ByteArray] from [InputStream].
     *
     * @param inputStream [InputStream] to copy [ByteArray].
     * @return Stream content, or null if reading fails.
     */
    fun toByteArray(inputStream: InputStream): ByteArray? {
        // Stays null if any read throws IOException, so partial data is never returned. The stream
        // is left open for the caller to close.
        var ret: ByteArray? = null
        try {
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            do {
                val n = inputStream.read(buffer)
                // Only -1 marks end of stream; a zero-length read just loops again.
                if (-1 == n) {
                    break
                }
                output.write(buffer, 0, n)
            } while (true)
            ret = output.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ret
    }

}
