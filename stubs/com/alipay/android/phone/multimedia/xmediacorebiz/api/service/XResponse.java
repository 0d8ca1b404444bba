// Stand-in for the mPaaS recognition engine: the answer to a request (error code and result).
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

import com.alibaba.fastjson.JSONObject;

public class XResponse {

    private final int errorCode;
    private final JSONObject xResult;

    public XResponse(int errorCode, JSONObject xResult) {
        this.errorCode = errorCode;
        this.xResult = xResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public JSONObject getXResult() {
        return xResult;
    }
}
