/*
 * Debug logger that takes a lambda; the lambda is evaluated on every call, because Log.d is
 * invoked unconditionally.
 */
package com.ralrarel.mobile.android.common.log

import android.util.Log

/**
 * Debug logging whose message is built by the caller's lambda.
 */
object Logger {

    @JvmStatic
    fun debug(tag: String, msg: () -> String) {
        Log.d(tag, msg())
    }
}
