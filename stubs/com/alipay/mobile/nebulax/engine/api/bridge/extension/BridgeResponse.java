// Stand-in for the NebulaX engine SDK: the bridge's standard error answers.
package com.alipay.mobile.nebulax.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    public static final BridgeResponse FORBIDDEN_ERROR = new BridgeResponse(4, "forbidden!");

    private final int error;
    private final String errorMessage;

    private BridgeResponse(int error, String errorMessage) {
        this.error = error;
        this.errorMessage = errorMessage;
    }

    /** A fresh answer object, so callers may change it. */
    public JSONObject get() {
        JSONObject result = new JSONObject();
        result.put("error", error);
        result.put("errorMessage", errorMessage);
        return result;
    }
}
