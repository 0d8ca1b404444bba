/*
 * Delivers a bridge plugin's results back to React Native. onResolved logs the time since the call
 * began and hands the result, as a native map, to the JS callback. sendEvent tags the result with
 * the event name and posts it through the module's React context as a callback event.
 */
package com.ralrarel.mobile.android.app.rn.modules

import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.ralrarel.mobile.android.app.rn.extensions.sendCallbackEvent
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.framework.plugins.BridgePluginContext
import com.ralrarel.mobile.android.framework.plugins.IBridgePluginCallback

class RctBridgeCallback(
    private val actionName: String,
    private val startTime: Long,
    private val callback: Callback?,
    private val module: LarkRCTBridgeModule,
) : IBridgePluginCallback {

    override fun sendEvent(callbackId: String, name: String, result: JSONObject, ignoreCallbackId: Boolean) {
        // Writes into the caller's result object; ignoreCallbackId is not consulted here.
        result["action"] = name
        module.rnContext.sendCallbackEvent(callbackId, result)
    }

    override fun onResolved(result: JSONObject) {
        YqLogger.info(BridgePluginContext.TAG, "[RCT] [TIME] $actionName used: ${System.currentTimeMillis() - startTime}")
        try {
            // A null callback means JS passed none; errors from converting or invoking are logged
            // instead of reaching the plugin.
            callback?.invoke(Arguments.makeNativeMap(result))
        } catch (e: Throwable) {
            YqLogger.error(BridgePluginContext.TAG, "[RCT] sendResult error: ", e)
        }
    }
}
