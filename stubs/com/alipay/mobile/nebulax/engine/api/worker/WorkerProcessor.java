// Stand-in for the NebulaX engine SDK: the engine's side of a worker: runs its JS API calls, messages and script loads.
package com.alipay.mobile.nebulax.engine.api.worker;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;

public interface WorkerProcessor {
    void postMessage(JSONObject message);

    WebResourceResponse jsapiCall(String appId, int requestId, String action, String callbackId, JSONObject data);

    void handleMsgFromJs(String handlerName, JSONObject data, JSCallListener listener);

    WebResourceResponse workerjsLoad(Uri uri);
}
