/*
 * Declared as a fun interface, so a Kotlin lambda can be passed wherever a handler is expected.
 */
package com.ralrarel.mobile.android.framework.service.push

/**
 * Takes a push message in the app; true when the app handled it.
 */
fun interface IPushMessageHandler {
    fun handleMessage(info: PushMessageInfo): Boolean
}
