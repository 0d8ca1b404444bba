// Stand-in for the hybrid web container: its page service over android.webkit.WebView. A page's web
// view reports its events (load finished, title, progress, url change, main-frame error) to the
// app's ContainerService webDriverHelper; the host registers this service in MicroApplicationContext.
package com.alipay.mobile.nebulacore.service;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.web.H5WebView;
import com.ralrarel.mobile.android.framework.service.container.ContainerService;
import com.ralrarel.mobile.android.framework.service.container.WebDriverHelper;

import org.json.JSONObject;

public class H5ServiceImpl extends H5Service {

    /** A page of a new WebView in the activity, loading the bundle's "url" when it has one. */
    @Override
    public H5Page createPage(Activity activity, H5Bundle bundle) {
        Page page = new Page(new SystemWebView(new WebView(activity)));
        Bundle params = bundle.getParams();
        String url = params == null ? null : params.getString("url");
        if (url != null) {
            page.loadUrl(url);
        }
        return page;
    }

    static final class Page implements H5Page {
        private final SystemWebView systemWebView;
        private final H5WebView h5WebView;
        private final H5PageData pageData = new H5PageData();
        private boolean exited;

        Page(SystemWebView systemWebView) {
            this.systemWebView = systemWebView;
            this.h5WebView = new H5WebView(systemWebView);
        }

        @Override
        public APWebView getWebView() {
            return h5WebView;
        }

        @Override
        public View getContentView() {
            return systemWebView.webView;
        }

        @Override
        public void loadUrl(String url) {
            systemWebView.webView.loadUrl(url);
        }

        @Override
        public void replace(String url) {
            systemWebView.webView.evaluateJavascript("location.replace(" + JSONObject.quote(url) + ")", null);
        }

        /** Removes the web view from its parent and destroys it; false when already exited. */
        @Override
        public boolean exitPage() {
            if (exited) {
                return false;
            }
            exited = true;
            WebView webView = systemWebView.webView;
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            return true;
        }

        @Override
        public H5PageData getPageData() {
            return pageData;
        }
    }

    /** The kernel's web view: the page events it reports name this object. */
    static final class SystemWebView implements APWebView {
        final WebView webView;

        SystemWebView(WebView webView) {
            this.webView = webView;
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    helper().onPageUrlChanged(SystemWebView.this, url, view.canGoBack());
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    helper().onPageLoadFinished(SystemWebView.this);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    helper().onPageLoadError(SystemWebView.this, errorCode, description);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    helper().onPageReceivedTitle(SystemWebView.this, title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    helper().onPageProgressChanged(SystemWebView.this, newProgress / 100.0);
                }
            });
        }

        private static WebDriverHelper helper() {
            return ContainerService.getInstance().getWebDriverHelper();
        }

        @Override
        public View getView() {
            return webView;
        }

        @Override
        public String getTitle() {
            return webView.getTitle();
        }

        @Override
        public String getUrl() {
            return webView.getUrl();
        }

        @Override
        public boolean canGoForward() {
            return webView.canGoForward();
        }

        @Override
        public void goBack() {
            webView.goBack();
        }

        @Override
        public void goForward() {
            webView.goForward();
        }

        @Override
        public void reload() {
            webView.reload();
        }
    }
}
