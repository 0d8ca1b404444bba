/*
 * Carries one JS bridge call to a plugin and turns its answer into the JSON reply. resolve,
 * resolveData, reject and rejectError all build a reply and pass it through answer. answer's
 * atomic flag lets exactly one reply reach the callback, even across threads.
 */
package com.ralrarel.mobile.android.framework.plugins

import android.content.ContextWrapper
import com.alibaba.fastjson.JSONObject
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One bridge call: its action, params and the Android context it runs in. The first answer reaches
 * the callback; later ones are logged and dropped.
 *
 * A result is the plugin's entries plus "success": true; resolveData puts its value under "data".
 * A failure is "success": false plus the error's JSON ("error", "code", "message").
 */
open class BridgePluginContext(
    val androidContext: ContextWrapper,
    val action: String,
    val params: IBridgeReadableMap,
    private val callback: IBridgePluginCallback,
) {
    companion object {
        val TAG = SdkUtils.makeLogTag("BridgePlugin")
    }

    private val answered = AtomicBoolean(false)

    fun resolve(result: JSONObject) {
        // The result is copied into a new object, so adding "success" does not change the plugin's
        // own JSONObject; a plugin key named "success" is overwritten.
        val res = JSONObject(LinkedHashMap(result))
        res["success"] = true
        answer(res)
    }

    fun resolveData(data: Any?) {
        val res = JSONObject()
        res["success"] = true
        res["data"] = data
        answer(res)
    }

    fun reject(message: String?) {
        rejectError(CommonError.failed(message ?: "$action failed"))
    }

    fun rejectError(error: CommonError) {
        val res = JSONObject()
        res["success"] = false
        val json = error.toJSONObject()
        // The org.json error object is copied key by key into the fastjson reply, so failed("x")
        // gives {success: false, error: 10, code: 10, message: "x"}.
        for (key in json.keys()) {
            res[key] = json.opt(key)
        }
        answer(res)
    }

    private fun answer(res: JSONObject) {
        // compareAndSet succeeds for only one caller, so of two racing answers only the first is
        // delivered.
        if (!answered.compareAndSet(false, true)) {
            YqLogger.warn(TAG, "$action answered more than once, dropped: $res")
            return
        }
        callback.onResolved(res)
    }
}
