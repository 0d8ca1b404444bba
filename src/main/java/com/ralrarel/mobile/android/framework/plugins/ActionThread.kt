package com.ralrarel.mobile.android.framework.plugins

/**
 * Where BridgePluginExecutor runs a plugin's handle.
 */
enum class ActionThread {
    /** On the main looper. */
    Main,

    /** On a background executor. */
    Async,

    /** On the thread that called the executor. */
    Current,
}
