package com.ralrarel.mobile.android.app.nebula

import android.webkit.WebView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.ralrarel.mobile.android.common.logger.YqLogger

class WebViewFindListener(private val owner: WebViewWrapper) : WebView.FindListener {

    /**
     * The counts are logged and then relayed through the owner's webViewListener to the wrapper's
     * listener, if one is set.
     */
    override fun onFindResultReceived(current: Int, matchCount: Int, finished: Boolean) {
        // the result map is built but not sent anywhere
        val result: WritableMap = Arguments.createMap()
        result.putInt("current", current)
        result.putInt("matchCount", matchCount)
        result.putBoolean("finished", finished)
        YqLogger.debug(WebViewWrapper.TAG, "InPageSearch received $current $matchCount $finished")
        owner.webViewListener.onFindReceivedResult(current, matchCount, finished)
    }
}
