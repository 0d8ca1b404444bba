// Stand-in for the hybrid web container (com.alipay.mobile.nebula.webview): the answer the container gives to a JS dialog.
package com.alipay.mobile.nebula.webview;

public interface APJsResult {
    void cancel();

    void confirm();
}
