/*
 * Exposes an SDK SslErrorHandler through APSslErrorHandler. cancel and proceed call handler
 * directly, so it must be non-null before either is used.
 */
package app.webview.bridge;

import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mywebview.sdk.SslErrorHandler;

/**
 * 适配 H5 框架的 SslErrorHandler
 */
public final class SslErrorHandlerAdapter implements APSslErrorHandler {
    public SslErrorHandler handler;

    public SslErrorHandlerAdapter(SslErrorHandler sslErrorHandler) {
        this.handler = sslErrorHandler;
    }

    @Override
    public final void cancel() {
        this.handler.cancel();
    }

    @Override
    public final void proceed() {
        this.handler.proceed();
    }
}
