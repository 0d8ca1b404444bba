/*
 * Thin wrapper over android.util.Log with one method per level. @JvmStatic lets Java callers write
 * YqLogger.debug(...) without going through INSTANCE.
 */
package com.ralrarel.mobile.android.common.logger

import android.util.Log

/**
 * The app's logger; every level goes to android.util.Log under the given tag.
 */
object YqLogger {

    @JvmStatic
    fun verbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    /**
     * The throwable's stack trace is logged with the message; a null throwable logs the message
     * alone.
     */
    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable?) {
        Log.e(tag, msg, t)
    }
}
