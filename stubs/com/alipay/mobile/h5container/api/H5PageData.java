// Stand-in for the hybrid web container: a page's data; keeps the page's JS API call records by call id.
package com.alipay.mobile.h5container.api;

import java.util.concurrent.ConcurrentHashMap;

public class H5PageData {
    /** When a service worker first called a JS API. */
    public static long swFirstJsApiCallTime;

    private final ConcurrentHashMap<String, H5JsCallData> jsapiInfos = new ConcurrentHashMap<>();

    public void putJsapiInfo(String clientId, H5JsCallData info) {
        jsapiInfos.put(clientId, info);
    }

    public H5JsCallData getJsapiInfo(String clientId) {
        return clientId == null ? null : jsapiInfos.get(clientId);
    }
}
