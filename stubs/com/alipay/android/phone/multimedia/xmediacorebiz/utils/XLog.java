// Stand-in for the mPaaS recognition engine's logger: writes to the Android log.
package com.alipay.android.phone.multimedia.xmediacorebiz.utils;

import android.util.Log;

public final class XLog {

    private XLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
