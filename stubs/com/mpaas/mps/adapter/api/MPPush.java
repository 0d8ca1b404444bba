// Stand-in for the mPaaS push SDK's API: keeps the opens and the token binding the app hands it.
package com.mpaas.mps.adapter.api;

import com.alipay.pushsdk.data.MPPushMsg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MPPush {

    private static final List<MPPushMsg> reportedOpens = new CopyOnWriteArrayList<>();
    private static volatile String boundUserId;
    private static volatile String boundToken;

    private MPPush() {
    }

    /** Reports that the user opened the message. */
    public static void reportPushOpen(MPPushMsg msg) {
        reportedOpens.add(msg);
    }

    /** Binds the device token to the user; a null user leaves the token bound to no user. */
    public static void bind(String userId, String token) {
        boundUserId = userId;
        boundToken = token;
    }

    public static List<MPPushMsg> getReportedOpens() {
        return reportedOpens;
    }

    public static String getBoundUserId() {
        return boundUserId;
    }

    public static String getBoundToken() {
        return boundToken;
    }
}
