/*
 * Exposes an "rsaEncrypt" bridge action that takes an RSA public key, either PEM-wrapped or bare
 * Base64, together with a content string. It encrypts the content through RsaUtils and resolves
 * the ciphertext under "result". Missing inputs are rejected early with invalid-params errors. Any
 * exception while parsing the key or encrypting is logged and turned into a generic "encrypt
 * failed" rejection, so the caller never receives the underlying exception.
 */
package com.ralrarel.mobile.android.framework.plugins.impl

import android.util.Base64

import com.alibaba.fastjson.JSONObject
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.framework.plugins.ActionDeclare
import com.ralrarel.mobile.android.framework.plugins.BridgePluginContext
import com.ralrarel.mobile.android.framework.plugins.IBridgePlugin
import com.ralrarel.mobile.android.framework.utils.RsaUtils

import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec

/**
 * 加密功能的桥接插件
 *
 * 主要使用 [RsaUtils] 提供的 RSA 加密能力
 */
class EncryptBridgePlugin : IBridgePlugin {
    override fun actions(): Array<ActionDeclare> = arrayOf(
        ActionDeclare(action = "rsaEncrypt")
    )

    override fun handle(context: BridgePluginContext) {
        val params = context.params
        when (context.action) {
            "rsaEncrypt" -> {
                val publicKey = params.getString("publicKey")
                val contentToEncrypt = params.getString("content")
                // The caller may pick the cipher transformation; without "androidTransformation"
                // it falls back to PKCS#1 v1.5 padding in ECB mode.
                val transformation =
                    params.getString("androidTransformation", "RSA/ECB/PKCS1Padding")
                if (publicKey.isNullOrEmpty()) {
                    context.rejectError(CommonError.invalidParams("invalid publicKey"))
                    return
                }
                if (contentToEncrypt.isNullOrEmpty()) {
                    context.rejectError(CommonError.invalidParams("invalid content"))
                    return
                }

                val result = try {
                    val publicKeyRsa = publicKey.let {
                        if (it.isEmpty()) null
                        else {
                            // The header and footer are removed only when written exactly with the
                            // newline shown, and a key without them is decoded as it is. The
                            // decoded bytes must form an X.509 SubjectPublicKeyInfo structure, or
                            // generatePublic throws.
                            val publicKeyPEM = it
                                .replace("-----BEGIN PUBLIC KEY-----\n", "")
                                .replace("\n-----END PUBLIC KEY-----", "")
                            val encoded = Base64.decode(publicKeyPEM, Base64.DEFAULT)
                            val keyFactory = KeyFactory.getInstance("RSA")
                            val keySpec = X509EncodedKeySpec(encoded)
                            keyFactory.generatePublic(keySpec)
                        }
                    }
                    publicKeyRsa?.let {
                        RsaUtils.encrypt(
                            transformation = transformation,
                            encryptContent = contentToEncrypt,
                            publicKey = it
                        )
                    }
                } catch (e: Throwable) {
                    // Catching Throwable covers bad Base64, an unknown transformation and an
                    // invalid key spec alike, and all of them leave result null.
                    YqLogger.error(RsaUtils.TAG, "encrypt failure: $e")
                    null
                }
                // A null from an exception and an empty string from RsaUtils are reported as the
                // same rejection.
                if (result.isNullOrEmpty()) {
                    context.reject("encrypt failed")
                } else {
                    val res = JSONObject()
                    res["result"] = result
                    context.resolve(res)
                }
            }
        }
    }
}
