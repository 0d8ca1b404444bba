// Stand-in for the hybrid web container: the service worker's end of a bridge call; receives the answer.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5ServiceWorkerHook4Bridge {
    void onReceiveJsapiResult(JSONObject result);
}
