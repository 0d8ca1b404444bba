// Stand-in for the hybrid web container (com.alipay.mobile.nebula.webview): a resource request of the container's web view.
package com.alipay.mobile.nebula.webview;

import android.net.Uri;

import java.util.Map;

public interface APWebResourceRequest {
    Map<String, String> getRequestHeaders();

    Uri getUrl();
}
