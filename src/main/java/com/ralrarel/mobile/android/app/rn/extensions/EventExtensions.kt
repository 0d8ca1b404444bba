/*
 * Gives native code two routes to JS: sendCallbackEvent emits one global device event whose
 * payload carries the callbackId, while sendEvent and emitEvent target a single view through its
 * id, and registerBubblingEvent declares the event names view managers expose.
 */
@file:Suppress("DEPRECATION")

package com.ralrarel.mobile.android.app.rn.extensions

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.events.RCTEventEmitter

/** The device event that carries a bridge call's later events to JS. */
const val BRIDGE_CALLBACK_EVENT = "onBridgeCallbackEvent"

/**
 * Emits {callbackId, data} as the device event BRIDGE_CALLBACK_EVENT.
 */
fun ReactContext.sendCallbackEvent(callbackId: String, data: JSONObject) {
    val payload = Arguments.createMap().apply {
        putString("callbackId", callbackId)
        // fastjson's JSONObject is a Map, so makeNativeMap can convert it for the bridge.
        putMap("data", Arguments.makeNativeMap(data))
    }
    getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(BRIDGE_CALLBACK_EVENT, payload)
}

/**
 * Sends a view event to JS for this view's React tag; the view must live in a ReactContext.
 */
fun View.sendEvent(name: String, map: WritableMap) {
    (context as ReactContext).getJSModule(RCTEventEmitter::class.java).receiveEvent(id, name, map)
}

/**
 * Sends eventName to JS for the view, with an empty map when params is null.
 */
fun emitEvent(view: View, params: WritableMap?, eventName: String) {
    view.sendEvent(eventName, params ?: Arguments.createMap())
}

/**
 * Registers name as a bubbling event whose JS prop is the same name.
 */
fun registerBubblingEvent(builder: MapBuilder.Builder<String, Any>, name: String): MapBuilder.Builder<String, Any> {
    // Worked example: name "onPageLoadFinished" adds {"onPageLoadFinished":
    // {"phasedRegistrationNames": {"bubbled": "onPageLoadFinished"}}}; the same builder is
    // returned so calls can chain.
    builder.put(name, MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", name)))
    return builder
}
