// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the answer to a JS prompt, which the kernel waits for.
package com.alipay.mywebview.sdk;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
