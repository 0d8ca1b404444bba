// Stand-in for the hybrid web container: the container's logger; writes to the Android log.
package com.alipay.mobile.nebula.util;

import android.util.Log;

public final class H5Log {

    private H5Log() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
