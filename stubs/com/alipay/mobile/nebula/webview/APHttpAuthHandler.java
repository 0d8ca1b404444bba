// Stand-in for the hybrid web container (com.alipay.mobile.nebula.webview): the HTTP authentication request the container answers.
package com.alipay.mobile.nebula.webview;

public interface APHttpAuthHandler {
    void cancel();

    void proceed(String username, String password);

    boolean useHttpAuthUsernamePassword();
}
