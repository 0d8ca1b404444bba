/*
 * Ties the JS RCTNebulaWebView component to native RCTNebulaWebView views. Props reach the view
 * through @ReactProp setters in a fixed order around the base update; plain commands run by name
 * and answer nothing, callback commands answer through a CommandCallback, and the seven event
 * names are declared as bubbling. Unknown plain commands are only logged, while unknown callback
 * commands go to LarkRCTViewManager.
 */
package com.ralrarel.mobile.android.app.rn.views

import bridge.wrappers.ReadableMapWrapper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.ralrarel.mobile.android.app.rn.extensions.registerBubblingEvent
import com.ralrarel.mobile.android.common.log.Logger
import com.ralrarel.mobile.android.core.values.ValueArray
import com.ralrarel.mobile.android.core.values.ValueMap

/**
 * The manager of RCTNebulaWebView: its props, commands and events.
 */
class RCTNebulaWebViewManager : LarkRCTViewManager<RCTNebulaWebView>() {

    /**
     * The string JS looks this manager up by.
     */
    override fun getName(): String = NAME

    override fun createViewInstance(reactContext: ThemedReactContext): RCTNebulaWebView {
        return RCTNebulaWebView(reactContext)
    }

    /**
     * Props come in no set order: usePreCreate is applied first, since setting params creates the
     * page with it, and the background colour again last, since it colours the page.
     */
    override fun updateProperties(viewToUpdate: RCTNebulaWebView, props: ReactStylesDiffMap) {
        if (props.hasKey(PROP_USE_PRE_CREATE)) {
            // A JS null reads as false through getBoolean's default.
            setUsePreCreate(viewToUpdate, props.getBoolean(PROP_USE_PRE_CREATE, false))
        }
        super.updateProperties(viewToUpdate, props)
        if (props.hasKey(PROP_BACKGROUND_COLOR)) {
            // getString gives null for a JS null, and that null is handed to the view as is.
            setWebViewBackgroundColor(viewToUpdate, props.getString(PROP_BACKGROUND_COLOR))
        }
    }

    @ReactProp(name = PROP_USE_PRE_CREATE)
    fun setUsePreCreate(view: RCTNebulaWebView, usePreCreate: Boolean) {
        view.usePreCreate = usePreCreate
    }

    @ReactProp(name = "params")
    fun setParams(view: RCTNebulaWebView, params: ReadableMap?) {
        // A null prop sets view.params to null; otherwise Arguments.toBundle copies the JS map
        // into a Bundle.
        view.params = params?.let { Arguments.toBundle(it) }
    }

    @ReactProp(name = PROP_BACKGROUND_COLOR)
    fun setWebViewBackgroundColor(view: RCTNebulaWebView, color: String?) {
        view.setWebViewBackgroundColor(color)
    }

    /**
     * A dropped view releases its page when it is detached.
     */
    override fun onDropViewInstance(view: RCTNebulaWebView) {
        super.onDropViewInstance(view)
        view.markViewDropped()
    }

    override fun handleCommand(root: RCTNebulaWebView, commandId: String?, commandArgs: ValueArray?) {
        // Arguments are read by position: with no args the view gets null, and findNext's as?
        // Boolean also gives null for a non-Boolean value such as a string.
        when (commandId) {
            "goBack" -> root.goBack()
            "goForward" -> root.goForward()
            "reload" -> root.reload()
            "loadUrl" -> root.loadUrl(commandArgs?.getString(0))
            "replace" -> root.replace(commandArgs?.getString(0))
            "reCreate" -> root.reCreate()
            "findAllAsync" -> root.findAllAsync(commandArgs?.getString(0))
            "findNext" -> root.findNext(commandArgs?.get(0) as? Boolean)
            "requestWebViewFocus" -> root.requestWebViewFocus()
            "hideCustomizedMenu" -> root.hideCustomizedMenu()
            else -> Logger.debug(TAG) { "unknown command: $commandId" }
        }
    }

    override fun handleCallbackCommand(
        view: RCTNebulaWebView,
        commandId: String,
        options: ValueMap?,
        callback: CommandCallback<RCTNebulaWebView>,
    ) {
        // canGoBack and canGoForward answer at once with a one-key map; checkWebViewHealthy and
        // executeJavascript answer when the view calls back, executeJavascript sending the error
        // if one is given and null data otherwise.
        when (commandId) {
            "canGoBack" -> callback.sendSuccess(Arguments.createMap().apply {
                putBoolean("canGoBack", view.canGoBack())
            })
            "canGoForward" -> callback.sendSuccess(Arguments.createMap().apply {
                putBoolean("canGoForward", view.canGoForward())
            })
            "checkWebViewHealthy" -> view.checkWebViewHealthy { callback.sendSuccess(it) }
            "executeJavascript" -> view.executeJavascript(options?.getString("script")) { error ->
                if (error != null) callback.sendError(error) else callback.sendSuccess(null)
            }
            "showCustomizedMenu" -> {
                // The ValueMap goes to a plain Map, then a native map, then a ReadableMapWrapper
                // for the view; null options pass null, and each id passed back is answered as
                // {id}.
                val values = options?.let { ReadableMapWrapper(Arguments.makeNativeMap(it.toMap())) }
                view.showCustomizedMenu(values) { id ->
                    callback.sendSuccess(Arguments.createMap().apply { putString("id", id) })
                }
            }
            else -> super.handleCallbackCommand(view, commandId, options, callback)
        }
    }

    override fun getBubblingEventTypeConstants(builder: MapBuilder.Builder<String, Any>) {
        EVENTS.forEach { registerBubblingEvent(builder, it) }
    }

    companion object {
        const val NAME = "RCTNebulaWebView"
        private const val PROP_USE_PRE_CREATE = "usePreCreate"
        private const val PROP_BACKGROUND_COLOR = "webViewBackgroundColor"
        /**
         * The same names as IWebViewWrapperListener's methods.
         */
        private val EVENTS = listOf(
            "onPageCreated",
            "onPageLoadFinished",
            "onPageReceivedTitle",
            "onFindReceivedResult",
            "onPageLoadError",
            "onPageProgressChanged",
            "onPageUrlChanged",
        )
    }
}
