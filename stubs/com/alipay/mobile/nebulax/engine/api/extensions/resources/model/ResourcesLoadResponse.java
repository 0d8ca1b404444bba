// Stand-in for the NebulaX engine SDK: a resource load's answer.
package com.alipay.mobile.nebulax.engine.api.extensions.resources.model;

import android.webkit.WebResourceResponse;

public class ResourcesLoadResponse {
    public WebResourceResponse webResourceResponse;

    public ResourcesLoadResponse(WebResourceResponse webResourceResponse) {
        this.webResourceResponse = webResourceResponse;
    }
}
