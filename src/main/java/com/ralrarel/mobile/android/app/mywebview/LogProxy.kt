/*
 * Implements MyWebViewLog.Proxy by mapping each level to the YqLogger call of the same level, with
 * wtf treated as error. The error paths give YqLogger the throwable as its own argument, while d,
 * i, v and w pass one string built by withTrace.
 */
package com.ralrarel.mobile.android.app.mywebview

import android.util.Log
import com.alipay.mywebview.sdk.setup.MyWebViewLog
import com.ralrarel.mobile.android.common.logger.YqLogger

/**
 * Sends the kernel's logs on to YqLogger; a throwable's stack trace follows the message.
 */
class LogProxy : MyWebViewLog.Proxy {

    override fun wtf(tag: String, msg: String, tr: Throwable?) {
        YqLogger.error(tag, msg, tr)
    }

    // Every level is taken; YqLogger decides what is written.
    override fun isLoggable(tag: String, level: Int): Boolean = true

    override fun d(tag: String, msg: String, tr: Throwable?) {
        YqLogger.debug(tag, withTrace(msg, tr))
    }

    override fun e(tag: String, msg: String, tr: Throwable?) {
        YqLogger.error(tag, msg, tr)
    }

    override fun i(tag: String, msg: String, tr: Throwable?) {
        YqLogger.info(tag, withTrace(msg, tr))
    }

    override fun v(tag: String, msg: String, tr: Throwable?) {
        YqLogger.verbose(tag, withTrace(msg, tr))
    }

    override fun w(tag: String, msg: String, tr: Throwable?) {
        YqLogger.warn(tag, withTrace(msg, tr))
    }

    /**
     * A null throwable returns the message unchanged, with no trailing newline.
     */
    private fun withTrace(msg: String, tr: Throwable?): String =
        if (tr == null) msg else msg + "\n" + Log.getStackTraceString(tr)
}
