// Stand-in for the hybrid web container: a page it created.
package com.alipay.mobile.h5container.api;

import android.view.View;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulax.kernel.node.Node;

public interface H5Page extends Node {
    APWebView getWebView();

    View getContentView();

    void loadUrl(String url);

    /** Loads url in place of the current entry of the page's history. */
    void replace(String url);

    boolean exitPage();

    H5PageData getPageData();
}
