/*
 * Encrypts a short string with a public key through javax.crypto.Cipher and returns the result as
 * base64 text. On failure it logs and returns null instead of throwing.
 */
package com.ralrarel.mobile.android.framework.utils

import android.util.Base64
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import java.security.PublicKey
import javax.crypto.Cipher

object RsaUtils {

    val TAG = SdkUtils.makeLogTag("RsaUtils")

    /**
     * The UTF-8 content encrypted with the key in one block, as base64 without line breaks; null
     * on any failure (bad transformation, content longer than the key allows).
     */
    fun encrypt(transformation: String, encryptContent: String, publicKey: PublicKey): String? {
        return try {
            val cipher = Cipher.getInstance(transformation)
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // The size limit counts UTF-8 bytes, not characters. Example: with a 2048-bit RSA key
            // and PKCS#1 v1.5 padding, one block holds 256 - 11 = 245 bytes. So 100 CJK characters
            // (300 bytes) give null, while 200 ASCII characters fit.
            val encrypted = cipher.doFinal(encryptContent.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Throwable) {
            YqLogger.error(TAG, "encrypt error: $e")
            null
        }
    }
}
