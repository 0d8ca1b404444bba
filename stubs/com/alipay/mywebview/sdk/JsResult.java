// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the answer to a JS dialog, which the kernel waits for.
package com.alipay.mywebview.sdk;

public interface JsResult {
    void cancel();

    void confirm();
}
