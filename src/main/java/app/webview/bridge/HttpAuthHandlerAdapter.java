/*
 * Exposes an SDK HttpAuthHandler through APHttpAuthHandler, forwarding cancel and credentials to
 * it. Each method first checks handler for null: cancel and proceed then do nothing, and
 * useHttpAuthUsernamePassword returns false.
 */
package app.webview.bridge;

import com.alipay.mobile.nebula.webview.APHttpAuthHandler;
import com.alipay.mywebview.sdk.HttpAuthHandler;

/**
 * 适配 H5 框架的 HttpAuthHandlerAdapter
 */
public final class HttpAuthHandlerAdapter implements APHttpAuthHandler {
    /**
     * Public and mutable; every method tolerates it being null.
     */
    public HttpAuthHandler handler;

    public HttpAuthHandlerAdapter(HttpAuthHandler httpAuthHandler) {
        this.handler = httpAuthHandler;
    }

    @Override
    public final void cancel() {
        if (this.handler != null) {
            this.handler.cancel();
        }
    }

    @Override
    public final void proceed(String username, String password) {
        if (this.handler != null) {
            this.handler.proceed(username, password);
        }
    }

    @Override
    public final boolean useHttpAuthUsernamePassword() {
        if (this.handler != null) {
            return this.handler.useHttpAuthUsernamePassword();
        }
        return false;
    }
}
