/*
 * Base for React Native view managers that adds callback-style commands to plain ones.
 * receiveCommand sends withCallbackCommand calls with at least two args to handleCallbackCommand
 * with a CommandCallback, and everything else to handleCommand. The result event is registered as
 * a bubbling event before subclasses add their own.
 */
package com.ralrarel.mobile.android.app.rn.views

import android.view.View
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.ralrarel.mobile.android.app.bridge.fromReadableArray
import com.ralrarel.mobile.android.app.bridge.fromReadableMap
import com.ralrarel.mobile.android.app.rn.extensions.registerBubblingEvent
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.log.Logger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.core.values.ValueArray
import com.ralrarel.mobile.android.core.values.ValueMap

abstract class LarkRCTViewManager<T : View> : SimpleViewManager<T>() {

    object EventNames {
        const val resultCallbackEvent = "onCommandResultCallback"
    }

    object CommandNames {
        const val commandName = "withCallbackCommand"
    }

    companion object {
        val TAG = SdkUtils.makeLogTag("LarkRCTViewManager")
    }

    /**
     * Final so the result event is always exported; subclasses add their events through
     * getBubblingEventTypeConstants on the same builder.
     */
    final override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
        val builder = registerBubblingEvent(MapBuilder.builder<String, Any>(), EventNames.resultCallbackEvent)
        getBubblingEventTypeConstants(builder)
        return builder.build()
    }

    final override fun receiveCommand(
        view: T,
        commandId: String?,
        args: ReadableArray?
    ) {
        Logger.debug(TAG) { "receiveCommand: $commandId, $args" }
        // Callback command args: [callbackId, commandId, optional options map]
        if (commandId == CommandNames.commandName) {
            // A withCallbackCommand with null args or fewer than two args falls through to
            // handleCommand with its name unchanged.
            if (args != null && args.size() >= 2) {
                val callbackId = args.getString(0)
                val callbackCommandId = args.getString(1)
                // Example: args ["cb1", "reload"] give callbackId cb1, command reload and null
                // options; a third element is read as a map.
                val optionsMap = if (args.size() > 2) {
                    args.getMap(2)
                } else {
                    null
                }
                val options = optionsMap?.let { ValueMap.fromReadableMap(it) }
                handleCallbackCommand(
                    view, callbackCommandId, options, CommandCallback(view, callbackId)
                )
                // This return keeps a handled callback command from also reaching handleCommand.
                return
            }
        }

        val options = args?.let { ValueArray.fromReadableArray(it) }
        handleCommand(view, commandId, options)
    }

    abstract fun handleCommand(root: T, commandId: String?, commandArgs: ValueArray?)

    open fun handleCallbackCommand(
        view: T,
        commandId: String,
        options: ValueMap?,
        callback: CommandCallback<T>,
    ) {
        // Default reply when a subclass does not override this method, so the JavaScript side
        // still gets an answer.
        callback.sendError(CommonError.invalidArgument("invalid commandId: $commandId"))
    }

    abstract fun getBubblingEventTypeConstants(builder: MapBuilder.Builder<String, Any>)
}
