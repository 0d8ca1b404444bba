// Stand-in for the hybrid web container: the tech log channel; writes each record to the Android log.
package com.alipay.mobile.nebula.log;

import android.util.Log;

public final class H5LogUtil {
    public static final String TAG = "H5LogUtil";

    private H5LogUtil() {
    }

    public static void logNebulaTech(H5LogData data) {
        Log.i(TAG, String.valueOf(data));
    }
}
