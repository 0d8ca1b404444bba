// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): a value the kernel waits for.
package com.alipay.mywebview.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
