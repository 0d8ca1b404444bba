/*
 * Callbacks a page owner implements to follow one web view's loading, url, title, find results,
 * errors and progress; WebDriverHelper calls a listener only for the web view its entry names.
 */
package com.ralrarel.mobile.android.framework.service.container

/**
 * The page events the container reports for one web view.
 */
interface IWebViewListener {
    fun onPageLoadFinished()

    fun onPageUrlChanged(url: String?, canGoBack: Boolean)

    fun onPageReceivedTitle(title: String?)

    fun onFindReceivedResult(current: Int, matchCount: Int, finished: Boolean)

    fun onPageLoadError(errorCode: Int, description: String?)

    fun onPageProgressChanged(progress: Double)
}
