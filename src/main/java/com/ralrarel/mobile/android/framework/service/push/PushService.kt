/*
 * Keeps the push state for the whole process in one instance: the device token, the user set
 * through bindUser, and the handler for incoming messages. reportToken sends the token and user as
 * they are at that moment, so a new token or user reaches the push SDK only on the next report.
 * The fields are volatile, so values written on one thread are seen on others.
 */
package com.ralrarel.mobile.android.framework.service.push

import com.mpaas.mps.adapter.api.MPPush

/**
 * Holds the push token, the user it is bound to, and the app's handler for incoming messages.
 */
class PushService private constructor() {

    @Volatile
    var messageHandler: IPushMessageHandler? = null

    @Volatile
    var token: String? = null

    @Volatile
    var userId: String? = null
        private set

    /**
     * Binds the token to the user from the next report on; null unbinds.
     */
    fun bindUser(userId: String?) {
        this.userId = userId
    }

    /**
     * Hands the token, with the bound user, to the push SDK; without a token there is nothing to report.
     */
    fun reportToken() {
        // Reads the volatile token once, so it cannot become null between the check and the bind.
        val token = token ?: return
        MPPush.bind(userId, token)
    }

    companion object {
        @JvmStatic
        val instance = PushService()
    }
}
