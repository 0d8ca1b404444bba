// Stand-in for the hybrid web container (com.alipay.mobile.nebula.webview): the container's web view.
package com.alipay.mobile.nebula.webview;

import android.view.View;

public interface APWebView {
    View getView();

    String getTitle();

    String getUrl();

    boolean canGoForward();

    void goBack();

    void goForward();

    void reload();
}
