/*
 * Tests LarkRCTBridgeModule through BridgeHarness. The React Native native map and array classes
 * are replaced by RnShadows, so readable and writable maps work without native code. The tests
 * cover package registration, the exported action list, an rsaEncrypt round trip and its input
 * checks, and rejection of unknown or throwing actions. They also cover BridgePluginContext's
 * single answer and events sent through RctBridgeCallback. Answers come back as plain maps, so
 * numeric codes arrive as Double.
 */
package com.ralrarel.mobile.android.app.rn.modules

import bridge.wrappers.ReadableMapWrapper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.ralrarel.mobile.android.app.rn.AppReactPackage
import com.ralrarel.mobile.android.app.rn.extensions.BRIDGE_CALLBACK_EVENT
import com.ralrarel.mobile.android.app.rn.views.RCTNebulaWebViewManager
import com.ralrarel.mobile.android.common.activity.BaseActivity
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.framework.plugins.BridgePluginContext
import com.ralrarel.mobile.android.framework.plugins.IBridgePluginCallback
import com.ralrarel.mobile.android.testing.RnShadows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RnShadows.ShadowReactBridge::class, RnShadows.ShadowNativeMap::class,
    RnShadows.ShadowReadableNativeMap::class, RnShadows.ShadowWritableNativeMap::class,
    RnShadows.ShadowNativeArray::class, RnShadows.ShadowReadableNativeArray::class,
    RnShadows.ShadowWritableNativeArray::class])
class LarkRCTBridgeModuleTest {

    /**
     * JUnit builds a new test instance per method, so every test gets a fresh harness and
     * FakeCatalyst.
     */
    private val bridge = BridgeHarness()

    @Test
    fun packageRegistersModuleAndWebViewManager() {
        val pkg = AppReactPackage()
        assertTrue(pkg.createNativeModules(bridge.rnContext).single() is LarkRCTBridgeModule)
        assertTrue(pkg.createViewManagers(bridge.rnContext).single() is RCTNebulaWebViewManager)
    }

    @Test
    fun constantsListEveryDeclaredAction() {
        // supportActions is a JSON array string, parsed here with fastjson. The assertion fixes
        // both the set of actions and their order.
        val actions = JSON.parseArray(bridge.module.constants["supportActions"] as String, String::class.java)
        assertEquals(listOf("rsaEncrypt", "chooseFile", "deleteFile", "writeFile", "readFile", "isFileExists",
            "getGalleryItemCount", "saveToGallery"), actions)
    }

    @Test
    fun rsaEncryptResultDecryptsToContent() {
        // A real 2048-bit key pair, so the result can be decrypted and compared with the input.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        // A PEM public key made from the X.509-encoded key: MIME Base64 in 64-character lines
        // between the BEGIN and END markers.
        val pem = "-----BEGIN PUBLIC KEY-----\n" +
            Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(keys.public.encoded) +
            "\n-----END PUBLIC KEY-----"
        // rsaEncrypt runs on the calling thread: answered before callBridge returns
        val answers = bridge.start("rsaEncrypt", "publicKey" to pem, "content" to "hello 你好")
        assertEquals(true, answers.single()["success"])
        // Decryption only succeeds if the module also used PKCS1 padding. The non-ASCII content
        // checks that the text round-trips as UTF-8.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        val plain = cipher.doFinal(Base64.getDecoder().decode(answers.single()["result"] as String))
        assertEquals("hello 你好", String(plain, Charsets.UTF_8))
    }

    @Test
    fun rsaEncryptRejectsBadInput() {
        // Each case is a parameter set with its expected message. An empty key and a missing
        // content both fail validation before any encryption.
        for ((params, message) in listOf(
            arrayOf("publicKey" to "", "content" to "x") to "invalid publicKey",
            arrayOf("publicKey" to "k") to "invalid content")) {
            val answer = bridge.call("rsaEncrypt", *params)
            assertEquals(false, answer["success"])
            // The code arrives as Double because numbers cross the bridge map as doubles.
            assertEquals(CommonError.CODE_INVALID_PARAMS.toDouble(), answer["error"])
            assertEquals(message, answer["message"])
        }
        // A non-empty key that cannot be parsed passes validation and fails later, answering
        // "encrypt failed".
        val answer = bridge.call("rsaEncrypt", "publicKey" to "not a key", "content" to "x")
        assertEquals(false, answer["success"])
        assertEquals("encrypt failed", answer["message"])
    }

    @Test
    fun unknownActionAndThrowingHandleAreRejected() {
        val unknown = bridge.call("noSuchAction")
        assertEquals(false, unknown["success"])
        // An unknown action puts its code under "code", while validation failures above put theirs
        // under "error".
        assertEquals(CommonError.CODE_INVALID_PARAMS.toDouble(), unknown["code"])

        // isFileExists reads filePath with getRequiredString, which throws inside handle
        val onActivity = BridgeHarness(Robolectric.buildActivity(BaseActivity::class.java).setup().get())
        val thrown = onActivity.call("isFileExists")
        assertEquals(false, thrown["success"])
        assertEquals("filePath is required", thrown["message"])
    }

    @Test
    fun contextAnswersOnce() {
        val answers = mutableListOf<JSONObject>()
        val context = BridgePluginContext(bridge.rnContext, "a", ReadableMapWrapper(JavaOnlyMap()),
            object : IBridgePluginCallback {
                override fun sendEvent(callbackId: String, name: String, result: JSONObject, ignoreCallbackId: Boolean) {}
                override fun onResolved(result: JSONObject) { answers += result }
            })
        // The first answer wins. The later reject produces no second onResolved, so only the
        // resolved data is recorded.
        context.resolveData(listOf(1))
        context.reject("late")
        assertEquals(listOf(mapOf("success" to true, "data" to listOf(1))), answers)
    }

    @Test
    fun sendEventGoesToDeviceEventEmitter() {
        // Sending the event goes through the module to the catalyst, where it is recorded as a JS
        // module call.
        RctBridgeCallback("a", 0L, null, bridge.module)
            .sendEvent("cb1", "progress", JSONObject().fluentPut("p", 1), false)
        val call = bridge.catalyst.calls.single()
        assertEquals("RCTDeviceEventEmitter" to "emit", call.module to call.method)
        assertEquals(BRIDGE_CALLBACK_EVENT, call.args[0])
        // The event payload is the callback id plus the result, with the event name added under
        // "action". The 1 comes back as 1.0 after passing through the bridge map.
        assertEquals(mapOf("callbackId" to "cb1", "data" to mapOf("p" to 1.0, "action" to "progress")),
            (call.args[1] as ReadableMap).toHashMap())
    }
}
