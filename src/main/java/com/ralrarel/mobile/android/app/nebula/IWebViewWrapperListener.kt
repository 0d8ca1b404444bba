/*
 * Its seven methods carry the same names as the seven bubbling events RCTNebulaWebViewManager
 * registers for RCTNebulaWebView; the nullable parameters, such as title and url, may arrive as
 * null.
 */
package com.ralrarel.mobile.android.app.nebula

/**
 * The events of a WebViewWrapper's page, as its view hands them to JS.
 */
interface IWebViewWrapperListener {
    fun onPageCreated(pageCreateTimestamp: Long, rctInstanceId: String?, preCreated: Boolean)

    fun onPageLoadFinished()

    fun onPageReceivedTitle(title: String?)

    fun onFindReceivedResult(current: Int, matchCount: Int, finished: Boolean)

    fun onPageLoadError(errCode: Int, errMessage: String?)

    fun onPageProgressChanged(progress: Double)

    fun onPageUrlChanged(url: String?, canGoBack: Boolean)
}
