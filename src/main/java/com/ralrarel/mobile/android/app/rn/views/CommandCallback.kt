/*
 * Answers a callback command from its view: success and error replies both go through sendResult,
 * which tags the payload with callbackId and emits it as the result event.
 */
package com.ralrarel.mobile.android.app.rn.views

import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.ralrarel.mobile.android.app.bridge.json.JsonConverter
import com.ralrarel.mobile.android.app.rn.extensions.sendEvent
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.log.Logger

class CommandCallback<T>(
    val view: View,
    val callbackId: String
) {

    fun sendResult(map: WritableMap?) {
        // A null map becomes an empty one, so the reply always carries callbackId; any callbackId
        // key the caller set is overwritten.
        val resultMap = (map ?: Arguments.createMap()).apply {
            putString("callbackId", callbackId)
        }
        Logger.debug(LarkRCTViewManager.TAG) { "send onCommandResultCallback: $resultMap" }
        view.sendEvent(LarkRCTViewManager.EventNames.resultCallbackEvent, resultMap)
    }

    fun sendSuccess(map: WritableMap?) {
        // A passed map is changed in place.
        val resultMap = (map ?: Arguments.createMap()).apply {
            putBoolean("success", true)
        }
        sendResult(resultMap)
    }

    fun sendError(error: CommonError) {
        sendResult(JsonConverter.toWritableMap(error.toJSONObject()))
    }
}
