/*
 * Hex encoding of byte arrays, such as a digest.
 */
package com.ralrarel.mobile.android.common.utils

object Md5Utils {

    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /**
     * Lower-case hex, two digits a byte.
     */
    @JvmStatic
    fun toHexString(bytes: ByteArray): String {
        val chars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes 255 and is
            // written "ff". The high nibble is written first.
            val v = bytes[i].toInt() and 0xFF
            chars[i * 2] = HEX_DIGITS[v ushr 4]
            chars[i * 2 + 1] = HEX_DIGITS[v and 0x0F]
        }
        return String(chars)
    }
}
