// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the kernel's pending HTTP authentication request.
package com.alipay.mywebview.sdk;

public interface HttpAuthHandler {
    void cancel();

    void proceed(String username, String password);

    boolean useHttpAuthUsernamePassword();
}
