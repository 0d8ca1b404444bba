package com.ralrarel.mobile.android.framework.plugins

/**
 * An action a plugin answers and the thread its handle runs on.
 */
data class ActionDeclare(
    val action: String,
    val thread: ActionThread = ActionThread.Current,
)
