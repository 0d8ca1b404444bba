// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the kernel's pending decision on an SSL error.
package com.alipay.mywebview.sdk;

public interface SslErrorHandler {
    void cancel();

    void proceed();
}
