// Stand-in for the mPaaS push SDK: a push message as the channel delivers it.
package com.alipay.pushsdk.data;

public class MPPushMsg {

    private final String id;

    public MPPushMsg(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
