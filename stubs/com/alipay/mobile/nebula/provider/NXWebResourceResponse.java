// Stand-in for the hybrid web container: a service worker request's answer: whether it was handled, and the response.
package com.alipay.mobile.nebula.provider;

import android.webkit.WebResourceResponse;

public class NXWebResourceResponse {
    public boolean processed;
    public WebResourceResponse webResourceResponse;
}
