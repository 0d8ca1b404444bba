// Stand-in for the hybrid web container: a page's web view around the kernel's web view.
package com.alipay.mobile.nebulacore.web;

import android.view.View;

import com.alipay.mobile.nebula.webview.APWebView;

public class H5WebView implements APWebView {

    private final APWebView internalContentView;

    public H5WebView(APWebView internalContentView) {
        this.internalContentView = internalContentView;
    }

    /** The kernel's web view, which the container's page events name. */
    public APWebView getInternalContentView() {
        return internalContentView;
    }

    @Override
    public View getView() {
        return internalContentView.getView();
    }

    @Override
    public String getTitle() {
        return internalContentView.getTitle();
    }

    @Override
    public String getUrl() {
        return internalContentView.getUrl();
    }

    @Override
    public boolean canGoForward() {
        return internalContentView.canGoForward();
    }

    @Override
    public void goBack() {
        internalContentView.goBack();
    }

    @Override
    public void goForward() {
        internalContentView.goForward();
    }

    @Override
    public void reload() {
        internalContentView.reload();
    }
}
