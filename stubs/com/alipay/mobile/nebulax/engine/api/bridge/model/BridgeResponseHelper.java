// Stand-in for the NebulaX engine SDK: what the native side answers a bridge call through; hands the answer to the caller's response.
package com.alipay.mobile.nebulax.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponseHelper {
    private final InnerBridgeResponse response;

    public BridgeResponseHelper(InnerBridgeResponse response) {
        this.response = response;
    }

    public boolean sendBack(JSONObject data, boolean keepCallback) {
        return response.sendBack(data, keepCallback);
    }
}
