// Stand-in for the NebulaX engine SDK: the engine's logger; writes to the Android log.
package com.alipay.mobile.nebulax.common.utils;

import android.util.Log;

public final class NXLogger {
    private static final String TAG = "NebulaX";

    private NXLogger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
