// Stand-in for the NebulaX engine SDK: receives the answer of a JS API call made from a worker.
package com.alipay.mobile.nebulax.engine.api.worker;

import com.alibaba.fastjson.JSONObject;

public interface JSCallListener {
    void onReceiveJsapiResult(JSONObject result);
}
