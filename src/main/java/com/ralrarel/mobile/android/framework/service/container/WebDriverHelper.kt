/*
 * Routes page events from the container to listeners. Callers add WebViewEntry items to listeners.
 * Each event method picks the entries whose weakly held web view is the one that raised the event,
 * then calls the matching listener method on each, in list order.
 */
package com.ralrarel.mobile.android.framework.service.container

import com.alipay.mobile.nebula.webview.APWebView

/**
 * Hands the container's page events to the listeners registered for the web view they come from.
 */
class WebDriverHelper {

    /**
     * Callers fill and empty this list directly. An entry whose web view has been collected never
     * matches again, because its reference then returns null, but it stays in the list until
     * removed.
     */
    val listeners: MutableCollection<WebViewEntry> = mutableListOf()

    fun onPageLoadFinished(webView: APWebView) = dispatch(webView) { it.onPageLoadFinished() }

    fun onPageUrlChanged(webView: APWebView, url: String?, canGoBack: Boolean) =
        dispatch(webView) { it.onPageUrlChanged(url, canGoBack) }

    fun onPageReceivedTitle(webView: APWebView, title: String?) =
        dispatch(webView) { it.onPageReceivedTitle(title) }

    fun onPageLoadError(webView: APWebView, errorCode: Int, description: String?) =
        dispatch(webView) { it.onPageLoadError(errorCode, description) }

    fun onPageProgressChanged(webView: APWebView, progress: Double) =
        dispatch(webView) { it.onPageProgressChanged(progress) }

    // A copy is walked, so a listener may unregister while it handles the event.
    private fun dispatch(webView: APWebView, event: (IWebViewListener) -> Unit) {
        // Matches by identity (===), so a listener never hears events of a different web view,
        // even one that compares equal.
        listeners.filter { it.webViewRef.get() === webView }
            .map { it.listener }
            .forEach(event)
    }
}
