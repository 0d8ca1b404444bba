package com.ralrarel.mobile.android.framework.service.container

import com.alipay.mobile.nebula.webview.APWebView
import java.lang.ref.WeakReference

/**
 * A listener registered for one web view, which is held weakly.
 */
class WebViewEntry(
    val webViewRef: WeakReference<APWebView>,
    val listener: IWebViewListener
)
