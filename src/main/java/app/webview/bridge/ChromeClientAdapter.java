/*
 * Forwards callbacks from the SDK WebChromeClient to an APWebChromeClient. Each callback that
 * carries a view passes the stored APWebView rather than the SDK WebView it received. SDK result,
 * callback and value objects are wrapped in the nested adapters or in CustomViewCallbackAdapter,
 * and their methods call straight back into the wrapped object, so the client's answers reach the
 * SDK. Where a method checks chromeClient for null, a null client means nothing is forwarded and
 * the method returns null or false. Both fields are read at every callback, so reassigning them
 * redirects later events.
 */
package app.webview.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.alipay.mobile.nebula.webview.APJsPromptResult;
import com.alipay.mobile.nebula.webview.APJsResult;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mywebview.sdk.ConsoleMessage;
import com.alipay.mywebview.sdk.ValueCallback;
import com.alipay.mywebview.sdk.WebChromeClient;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk_shell.MyWebFileChooseParams;

/**
 * 适配 H5 框架的 ChromeClientAdapter
 */
public final class ChromeClientAdapter extends WebChromeClient {

    /**
     * Receives every forwarded event; it is public and read at call time, so it may be replaced
     * after construction.
     */
    public APWebChromeClient chromeClient;
    /**
     * Handed to the client in place of the SDK WebView argument, so the client always sees this
     * one view whichever SDK view raised the event.
     */
    public APWebView webView;

    public ChromeClientAdapter(APWebView webView, APWebChromeClient chromeClient) {
        this.webView = webView;
        this.chromeClient = chromeClient;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        return this.chromeClient != null ? this.chromeClient.getDefaultVideoPoster() : null;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return this.chromeClient != null ? this.chromeClient.getVideoLoadingProgressView() : null;
    }

    /**
     * Lets an SDK ValueCallback be passed where the platform android.webkit.ValueCallback is
     * expected; each value goes straight to delegate.
     */
    public static final class ValueCallbackAdapter<T> implements android.webkit.ValueCallback<T> {
        public final com.alipay.mywebview.sdk.ValueCallback<T> delegate;

        public ValueCallbackAdapter(com.alipay.mywebview.sdk.ValueCallback<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onReceiveValue(T value) {
            this.delegate.onReceiveValue(value);
        }
    }

    /**
     * Wraps the SDK callback so that history the client delivers through the platform callback
     * type reaches the SDK callback.
     */
    @Override
    public final void getVisitedHistory(com.alipay.mywebview.sdk.ValueCallback<String[]> callback) {
        this.chromeClient.getVisitedHistory(new ValueCallbackAdapter<>(callback));
    }

    @Override
    public final void onCloseWindow(WebView wv) {
        if (this.chromeClient != null) {
            this.chromeClient.onCloseWindow(this.webView);
        }
    }

    /**
     * Copies the message, source id and line number into a platform ConsoleMessage; the level is
     * matched by enum constant name, so valueOf throws IllegalArgumentException for an SDK level
     * whose name the platform enum lacks.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return this.chromeClient != null && this.chromeClient.onConsoleMessage(new android.webkit.ConsoleMessage(
                consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber(),
                android.webkit.ConsoleMessage.MessageLevel.valueOf(consoleMessage.messageLevel().name())));
    }

    /**
     * resultMsg passes through unchanged, and the boolean returned is the client's own answer.
     */
    @Override
    public final boolean onCreateWindow(WebView wv, boolean isDialog, boolean isUserGesture,
            Message resultMsg) {
        return this.chromeClient.onCreateWindow(this.webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        if (this.chromeClient != null) {
            this.chromeClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        if (this.chromeClient != null) {
            this.chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public final void onHideCustomView() {
        if (this.chromeClient != null) {
            this.chromeClient.onHideCustomView();
        }
    }

    /**
     * Wrapping the SDK result lets the client's cancel or confirm settle the page's pending alert.
     */
    @Override
    public final boolean onJsAlert(WebView wv, String url, String message,
            com.alipay.mywebview.sdk.JsResult result) {
        return this.chromeClient.onJsAlert(this.webView, url, message, new JsResultAdapter(result));
    }

    @Override
    public final boolean onJsBeforeUnload(WebView wv, String url, String message,
            com.alipay.mywebview.sdk.JsResult result) {
        return this.chromeClient
                .onJsBeforeUnload(this.webView, url, message, new JsResultAdapter(result));
    }

    @Override
    public final boolean onJsConfirm(WebView wv, String url, String message,
            com.alipay.mywebview.sdk.JsResult result) {
        return this.chromeClient
                .onJsConfirm(this.webView, url, message, new JsResultAdapter(result));
    }

    /**
     * The wrapper's confirm(String) hands the text entered by the user back to the SDK prompt
     * result.
     */
    @Override
    public final boolean onJsPrompt(WebView wv, String url, String message, String defaultValue,
            com.alipay.mywebview.sdk.JsPromptResult result) {
        return this.chromeClient.onJsPrompt(this.webView, url, message, defaultValue,
                new JsPromptResultAdapter(result));
    }

    @Override
    public final void onProgressChanged(WebView wb, int newProgress) {
        if (this.chromeClient != null) {
            this.chromeClient.onProgressChanged(this.webView, newProgress);
        }
    }

    @Override
    public final void onReceivedIcon(WebView wv, Bitmap bitmap) {
        if (this.chromeClient != null) {
            this.chromeClient.onReceivedIcon(this.webView, bitmap);
        }
    }

    @Override
    public final void onReceivedTitle(WebView wv, String title) {
        if (this.chromeClient != null) {
            this.chromeClient.onReceivedTitle(this.webView, title);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView wv, String url, boolean precomposed) {
        if (this.chromeClient != null) {
            this.chromeClient.onReceivedTouchIconUrl(this.webView, url, precomposed);
        }
    }

    @Override
    public final void onRequestFocus(WebView wv) {
        if (this.chromeClient != null) {
            this.chromeClient.onRequestFocus(this.webView);
        }
    }

    /**
     * A null callback stays null rather than being wrapped, so the client can test for its
     * absence.
     */
    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        if (this.chromeClient != null) {
            this.chromeClient
                    .onShowCustomView(view, callback == null ? null : new CustomViewCallbackAdapter(
                            callback));
        }
    }

    /**
     * With no client the chooser is reported as not handled; otherwise the request is passed on
     * and true is returned, claiming it.
     */
    @Override
    public final boolean onShowFileChooser(WebView wv, ValueCallback<Uri[]> uploadMsg,
            com.alipay.mywebview.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
        if (this.chromeClient == null) {
            return false;
        }

        // The raw ValueCallbackAdapter types the Uri[] callback for the client, so whatever the
        // client passes to its onReceiveValue goes to uploadMsg; MyWebFileChooseParams carries the
        // SDK chooser parameters.
        this.chromeClient
                .openFileChooser(new ValueCallbackAdapter(uploadMsg), true, new MyWebFileChooseParams(
                        fileChooserParams));
        return true;
    }

    /**
     * Exposes an SDK JsResult through APJsResult; cancel and confirm forward directly to delegate.
     */
    public static final class JsResultAdapter implements APJsResult {
        public final com.alipay.mywebview.sdk.JsResult delegate;

        public JsResultAdapter(com.alipay.mywebview.sdk.JsResult jsResult) {
            this.delegate = jsResult;
        }

        @Override
        public final void cancel() {
            this.delegate.cancel();
        }

        @Override
        public final void confirm() {
            this.delegate.confirm();
        }
    }

    /**
     * Like JsResultAdapter, but confirm carries the prompt's text to delegate.
     */
    public static final class JsPromptResultAdapter implements APJsPromptResult {
        public final com.alipay.mywebview.sdk.JsPromptResult delegate;

        public JsPromptResultAdapter(com.alipay.mywebview.sdk.JsPromptResult jsPromptResult) {
            this.delegate = jsPromptResult;
        }

        @Override
        public final void cancel() {
            this.delegate.cancel();
        }

        @Override
        public final void confirm(String result) {
            this.delegate.confirm(result);
        }
    }
}
