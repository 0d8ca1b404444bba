// Stand-in for the Cube engine SDK: the JS API call a Cube page makes, and the callback its answer goes to.
package com.antfin.cube.platform.handler;

import com.alibaba.fastjson.JSONObject;

public interface ICKJsApiHandler {

    interface JsApiCallback {
        void handleJsResult(JsApiResult result);

        /** An answer after which the callback stays alive for more. */
        void handleJsResultAlive(JsApiResult result);
    }

    class JsApiResult {
        public final JSONObject result;

        public JsApiResult(JSONObject result) {
            this.result = result;
        }
    }

    class JsApiContext {
        private final String callbackId;
        private final String jsMethodName;
        private final JSONObject jsParams;
        private final JsApiCallback jsApiCallback;

        public JsApiContext(String callbackId, String jsMethodName, JSONObject jsParams, JsApiCallback jsApiCallback) {
            this.callbackId = callbackId;
            this.jsMethodName = jsMethodName;
            this.jsParams = jsParams;
            this.jsApiCallback = jsApiCallback;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public String getJsMethodName() {
            return jsMethodName;
        }

        public JSONObject getJsParams() {
            return jsParams;
        }

        public JsApiCallback getJsApiCallback() {
            return jsApiCallback;
        }
    }
}
