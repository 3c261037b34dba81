/*
 * Turns a byte count into a short string using binary units of 1024, such as KB or MB.
 */
package com.pelmefen.abiviewersdk.utils.string

/**
 * Formatter
 */
object Formatter {
    private val UNIT = 1024

    /**
     * Get human readable byte count
     *
     * @param bytes
     * @param precision
     * @return
     */
    fun getHumanReadableByteCount(bytes: Long, precision: Int): String {

        if (bytes < UNIT) return "$bytes B"
        val dBytes = bytes.toDouble()
        // exp is the power of 1024 just below bytes. For example, 1536 gives exp 1, so 1536/1024 =
        // 1.5, which precision 1 prints as "1.5 KB".
        val exp = (Math.log(dBytes) / Math.log(UNIT.toDouble())).toInt()
        val pre = ("KMGTPE")[exp - 1] + ""
        val format = "%." + precision + "f %sB"
        return String.format(format, dBytes / Math.pow(UNIT.toDouble(), exp.toDouble()), pre)
    }
}
