// Stand-in for the mPaaS push SDK: the result of reporting a vendor token.
package com.alipay.pushsdk.rpc.net;

public class ResultBean {

    public boolean success;
    public String resultMsg;

    @Override
    public String toString() {
        return "ResultBean{success=" + success + ", resultMsg=" + resultMsg + "}";
    }
}
