// Stand-in for the hybrid web container (com.alipay.mobile.nebula.webview): the SSL error decision the container answers.
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
    void cancel();

    void proceed();
}
