// Stand-in for the hybrid web container's worker runtime: the worker error monitor; writes to the Android log.
package com.alipay.mobile.worker;

import android.util.Log;

public final class WebWorkerUtils {

    private WebWorkerUtils() {
    }

    public static void workerErrorLogMonitor(String message) {
        Log.w("WebWorkerUtils", message);
    }
}
