/*
 * Exposes a React Native module through which JS invokes bridge plugin actions and receives push
 * messages. callBridge reads bridgeName and params from the JS map, wraps them in an
 * RctBridgePluginContext whose RctBridgeCallback reports back to JS, and passes that to
 * BridgePluginExecutor under the "RCT" tag. initialize installs this module's push handler on
 * PushService, and invalidate removes it only if it is still the installed one, so a handler set
 * later by another instance stays in place. getConstants publishes the supported actions to JS.
 */
package com.ralrarel.mobile.android.app.rn.modules

import android.content.ContextWrapper
import bridge.wrappers.ReadableMapWrapper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.plugins.BridgePluginContext
import com.ralrarel.mobile.android.framework.plugins.BridgePluginExecutor
import com.ralrarel.mobile.android.framework.plugins.YuqueBridgePlugins
import com.ralrarel.mobile.android.framework.service.push.IPushMessageHandler
import com.ralrarel.mobile.android.framework.service.push.PushService

class LarkRCTBridgeModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    companion object {
        private val TAG = SdkUtils.makeLogTag("LarkRCTBridgeModule")

        /** The device event that carries a push message to JS. */
        const val PUSH_MESSAGE_EVENT = "onPushMessage"
    }

    /**
     * Sends each push message to JS as PUSH_MESSAGE_EVENT; false while React has no active
     * instance, so the push SDK handles the message itself.
     */
    private val pushMessageHandler = IPushMessageHandler { info ->
        if (!reactApplicationContext.hasActiveReactInstance()) {
            return@IPushMessageHandler false
        }
        val payload = Arguments.createMap().apply {
            putString("msgId", info.msgBody.id)
            putBoolean("msgClicked", info.msgClicked)
            putBoolean("fromChannel", info.fromChannel)
            // Missing extras become an empty map, so JS always receives an extras object.
            putMap("extras", Arguments.makeNativeMap(info.extras ?: JSONObject()))
        }
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(PUSH_MESSAGE_EVENT, payload)
        true
    }

    /**
     * Lets RctBridgeCallback, in this package, reach the protected reactApplicationContext.
     */
    internal val rnContext: ReactApplicationContext get() = reactApplicationContext

    override fun getName(): String {
        // JS finds this module under this name.
        return "LarkRCTBridge"
    }

    override fun initialize() {
        super.initialize()
        PushService.instance.messageHandler = pushMessageHandler
    }

    override fun invalidate() {
        val pushService = PushService.instance
        if (pushService.messageHandler === pushMessageHandler) {
            pushService.messageHandler = null
        }
        super.invalidate()
    }

    override fun getConstants(): MutableMap<String, Any> {
        val constants: MutableMap<String, Any> = LinkedHashMap()
        // The action list is serialized with fastjson, so JS receives a string it must parse.
        constants["supportActions"] = JSON.toJSONString(YuqueBridgePlugins.getSupportActions())
        return constants
    }

    private fun createBridgeContext(
        rnContext: ReactContext,
        actionName: String,
        args: ReadableMap?,
        callback: Callback?,
    ): BridgePluginContext {
        // Prefers the current Activity for plugins that need one and falls back to the React
        // context when no Activity is in the foreground.
        val context: ContextWrapper = rnContext.currentActivity ?: rnContext
        // Feeds the elapsed-time log written in RctBridgeCallback.onResolved.
        val startTime = System.currentTimeMillis()
        // Absent params become an empty map, so plugins never see a null argument map.
        val bridgeArgs = ReadableMapWrapper(args ?: Arguments.createMap())
        return RctBridgePluginContext(
            context,
            actionName,
            bridgeArgs,
            RctBridgeCallback(actionName, startTime, callback, this)
        )
    }

    @ReactMethod
    fun callBridge(args: ReadableMap, callback: Callback?) {

        // A missing bridgeName yields an empty action name, which is still passed on to the
        // executor.
        val actionName = args.getString("bridgeName") ?: ""
        val params = args.getMap("params")

        val context = createBridgeContext(reactApplicationContext, actionName, params, callback)

        BridgePluginExecutor.execute("RCT", context)
    }
}
