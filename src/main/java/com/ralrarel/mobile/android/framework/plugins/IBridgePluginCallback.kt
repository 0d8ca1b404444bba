/*
 * Receiver of a bridge call's outcome; sendEvent pushes a named event for a callbackId, apart from
 * the single reply.
 */
package com.ralrarel.mobile.android.framework.plugins

import com.alibaba.fastjson.JSONObject

interface IBridgePluginCallback {
    fun sendEvent(callbackId: String, name: String, result: JSONObject, ignoreCallbackId: Boolean)

    /**
     * Called once per call with the answer, a result or a failure (see BridgePluginContext).
     */
    fun onResolved(result: JSONObject)
}
