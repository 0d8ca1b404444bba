/*
 * Holds one helper that prepares a WebView for the app; a null view makes it do nothing.
 */
package com.ralrarel.mobile.android.app.utils

import android.annotation.SuppressLint
import android.webkit.WebView
import com.ralrarel.mobile.android.framework.utils.FrameworkUtils

object AppUtils {

    /**
     * Turns on JavaScript and DOM storage and appends the app's tokens to the web view's user agent.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(webView: WebView?) {
        val settings = webView?.settings ?: return
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // The current user agent is passed in, so calling this twice hands FrameworkUtils an
        // already extended string.
        settings.userAgentString = FrameworkUtils.getUserAgent(webView.context, settings.userAgentString)
    }
}
