/*
 * Logs each in-page find result reported by the platform WebView, then forwards it to the owning
 * wrapper's webViewListener, which passes it on to the wrapper's listener.
 */
package com.ralrarel.mobile.android.app.nebula

import android.webkit.WebView
import com.ralrarel.mobile.android.common.logger.YqLogger

class WebViewFindListener(private val owner: WebViewWrapper) : WebView.FindListener {

    override fun onFindResultReceived(current: Int, matchCount: Int, finished: Boolean) {
        YqLogger.debug(WebViewWrapper.TAG, "InPageSearch received $current $matchCount $finished")
        owner.webViewListener.onFindReceivedResult(current, matchCount, finished)
    }
}
