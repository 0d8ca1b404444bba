// Stand-in for the NebulaX engine SDK: the receiving end of a bridge call's answer.
package com.alipay.mobile.nebulax.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface InnerBridgeResponse {
    boolean sendBack(JSONObject data, boolean keepCallback);
}
