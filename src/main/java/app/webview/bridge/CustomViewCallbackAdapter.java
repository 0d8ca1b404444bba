/*
 * Exposes an SDK custom-view callback through APWebChromeClient.CustomViewCallback, so the
 * client's onCustomViewHidden reaches the callback given at construction.
 */
package app.webview.bridge;

import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mywebview.sdk.WebChromeClient;

/**
 * 适配 H5 框架的 CustomViewCallbackAdapter
 */
public final class CustomViewCallbackAdapter implements APWebChromeClient.CustomViewCallback {
    public final WebChromeClient.CustomViewCallback callback;

    public CustomViewCallbackAdapter(WebChromeClient.CustomViewCallback customViewCallback) {
        this.callback = customViewCallback;
    }

    @Override
    public final void onCustomViewHidden() {
        this.callback.onCustomViewHidden();
    }
}
