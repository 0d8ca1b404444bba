// Stand-in for the mPaaS push SDK: the message service the push channel calls back; by default it leaves every message to the SDK.
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;

public abstract class MPPushMsgServiceAdapter extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Answers whether the app took the message; false leaves it to the SDK's own notification. */
    public boolean onMessageReceive(MPPushMsg msg) {
        return false;
    }

    /** A message opened from a vendor channel's notification; false leaves it to the SDK. */
    public boolean onChannelMessageClick(MPPushMsg msg) {
        return false;
    }

    public void onChannelTokenReceive(String token, PushOsType type) {
    }

    public void onChannelTokenReport(ResultBean bean) {
    }

    public void onTokenReceive(String token) {
    }
}
