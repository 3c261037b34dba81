/*
 * Hashes a string's UTF-8 bytes with MD5 or SHA-1 and returns the digest as hexadecimal text.
 * md5Hash builds lowercase hex itself, while sha1Hash passes the digest to bytesToHex, which
 * writes uppercase, so the two results differ in letter case. If the algorithm is missing, both
 * methods print the stack trace and return null.
 */
package com.pelmefen.abiviewersdk.utils.string

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object HashUtils {
    /**
     * Md 5 hash.
     *
     * @param string -
     * @return the string
     */
    fun md5Hash(string: String): String? {
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            val bytes: ByteArray? = md.digest(string.toByteArray(Charset.forName("UTF-8")))

            val sb = StringBuilder()

            for (b in bytes!!) {
                // 0x100 keeps a leading digit so that substring(1, 3) always yields two hex chars
                var hex: String = Integer.toHexString((b.toInt() and 0xFF) or 0x100)
                // Each byte yields three hex characters at this point; for example, 0x0A becomes
                // "10a", and substring(1, 3) keeps "0a". MD5's 16 bytes therefore give 32
                // characters.
                hex = hex.substring(1, if (hex.length > 2) 3 else hex.length)

                sb.append(hex)
            }

            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Sha1 hash string
     *
     * @param toHash -
     * @return the string
     */
    fun sha1Hash(toHash: String): String? {
        try {
            val digest = MessageDigest.getInstance("SHA-1")
            val bytes = toHash.toByteArray(Charset.forName("UTF-8"))
            digest.update(bytes, 0, bytes.size)
            val hash = digest.digest()
            return bytesToHex(hash) // make it printable
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    private val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
    /**
     * Each byte fills two slots, high nibble first and then low nibble, so 0xAF becomes 'A','F'.
     * Masking with 0xFF stops negative bytes from indexing out of range.
     */
    fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = HEX_ARRAY[v ushr 4]
            hexChars[j * 2 + 1] = HEX_ARRAY[v and 0x0F]
        }
        return String(hexChars)
    }
}
