/*
 * Adapts a bridge reply to the Cube JS API callback. Each sendBack logs the call's method, app id,
 * page id and result, wraps the result in a JsApiResult and passes it to the stored callback when
 * one is present. CubeJsCallInstance creates one of these for each asynchronous call.
 */
package com.alipay.mobile.nebulax.engine.cube.bridge;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.common.utils.NXLogger;
import com.alipay.mobile.nebulax.engine.api.bridge.model.InnerBridgeResponse;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

public class CubeBridgeResponse implements InnerBridgeResponse {
    private String methodName;
    private String appInstanceId;
    private ICKJsApiHandler.JsApiCallback callback;
    private String pageInstanceId;

    /**
     * The method name and ids are used only in the log line in sendBack; callback may be null, in
     * which case replies are logged and dropped.
     */
    public CubeBridgeResponse(String methodName, String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiCallback callback) {
        this.callback = callback;
        this.methodName = methodName;
        this.appInstanceId = appInstanceId;
        this.pageInstanceId = pageInstanceId;
    }

    /**
     * Always returns true, including when there is no callback and the result is discarded.
     */
    @Override
    public boolean sendBack(JSONObject result, boolean keepCallback) {
        NXLogger.d("NebulaXEngine.CubeBridgeResponse", "cube jsapi send back , methodName=" + this.methodName
                + ", appInstanceId=" + this.appInstanceId + ", pageInstanceId=" + this.pageInstanceId + ", param=" + result + "  keepCallback=" + keepCallback);
        if (callback != null) {
            // With keepCallback set, the callback stays alive for later results. Otherwise this is the
            // final one.
            if (keepCallback) {
                callback.handleJsResultAlive(new ICKJsApiHandler.JsApiResult(result));
            } else {
                callback.handleJsResult(new ICKJsApiHandler.JsApiResult(result));
            }
        }
        return true;
    }
}
