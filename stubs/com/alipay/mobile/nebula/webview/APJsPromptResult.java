// Stand-in for the hybrid web container (com.alipay.mobile.nebula.webview): the answer the container gives to a JS prompt.
package com.alipay.mobile.nebula.webview;

public interface APJsPromptResult {
    void cancel();

    void confirm(String result);
}
