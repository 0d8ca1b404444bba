/*
 * Dispatches bridge calls: looks the action up in YuqueBridgePlugins, then runs the plugin's
 * handle on the thread its ActionDeclare names. source is used only to label log lines.
 */
package com.ralrarel.mobile.android.framework.plugins

import android.os.Handler
import android.os.Looper
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import java.util.concurrent.Executors

/**
 * Runs a call on the plugin that declares its action, on the declared thread.
 */
object BridgePluginExecutor {

    private val TAG = SdkUtils.makeLogTag("BridgePluginExecutor")

    /**
     * Both are created lazily, so the main Handler and the thread pool exist only once a call
     * needs them.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val asyncExecutor by lazy { Executors.newCachedThreadPool() }

    /**
     * An unknown action and a throw from handle are rejected through the context.
     */
    fun execute(source: String, context: BridgePluginContext) {
        val found = YuqueBridgePlugins.find(context.action)
        if (found == null) {
            YqLogger.warn(TAG, "[$source] unsupported action: ${context.action}")
            context.rejectError(CommonError.invalidParams("unsupported action: ${context.action}"))
            return
        }
        val (plugin, declare) = found
        // The catch covers throws from handle on whichever thread it runs, so Main and Async calls
        // are rejected too. If an answer was already sent, that reject is dropped as a duplicate.
        val task = Runnable {
            try {
                plugin.handle(context)
            } catch (e: Throwable) {
                YqLogger.error(TAG, "[$source] ${context.action} error: $e", e)
                context.rejectError(CommonError.fromThrowable(e))
            }
        }
        when (declare.thread) {
            ActionThread.Main -> mainHandler.post(task)
            ActionThread.Async -> asyncExecutor.execute(task)
            // Current runs handle inline, so execute returns only after handle does.
            ActionThread.Current -> task.run()
        }
    }
}
