// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the error the loader throws, with the failed step's code.
package com.alipay.mywebview.sdk.setup;

/**
 * Thrown when MyWebView can't be set up; the code tells which step failed.
 */
public class MyWebViewInitException extends Exception {
    private final int code;

    public MyWebViewInitException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
