/*
 * Routes log calls at debug, error, info, verbose, warn and wtf levels either to a process-wide
 * Proxy, when one has been installed, or straight to android.util.Log. Each two-argument method
 * forwards to its three-argument form with a null throwable. The three-argument form reads sProxy
 * once and, when there is no proxy, picks the Log overload with or without a throwable.
 */
package com.alipay.mywebview.sdk.setup;

import android.util.Log;

public class MyWebViewLog {
    /**
     * Shared by every logging call, and null means fall back to android.util.Log. As a public
     * static field it can also be assigned directly, without going through setProxy.
     */
    public static Proxy sProxy;

    /**
     * Implementations receive the throwable exactly as given, including null, because the null
     * check only happens on the android.util.Log path.
     */
    public interface Proxy {
        void wtf(String tag, String msg, Throwable tr);
        boolean isLoggable(String tag, int level);
        void d(String tag, String msg, Throwable tr);
        void e(String tag, String msg, Throwable tr);
        void i(String tag, String msg, Throwable tr);
        void v(String tag, String msg, Throwable tr);
        void w(String tag, String msg, Throwable tr);
    }

    public static void setProxy(Proxy proxy) {
        // Passing null restores direct android.util.Log output for all later calls.
        sProxy = proxy;
    }

    /* Log.d */
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // Copied into a local so the null check and the call see the same value, even if setProxy
        // runs on another thread in between.
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.d(tag, msg, tr);
        } else {
            // A null throwable selects the two-argument Log overload instead of passing null
            // through.
            if (tr != null) {
                Log.d(tag, msg, tr);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    /* Log.e */
    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.e(tag, msg, tr);
        } else {
            if (tr != null) {
                Log.e(tag, msg, tr);
            } else {
                Log.e(tag, msg);
            }
        }
    }

    /* Log.i */
    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.i(tag, msg, tr);
        } else {
            if (tr != null) {
                Log.i(tag, msg, tr);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    /* Log.v */
    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.v(tag, msg, tr);
        } else {
            if (tr != null) {
                Log.v(tag, msg, tr);
            } else {
                Log.v(tag, msg);
            }
        }
    }

    /* Log.w */
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.w(tag, msg, tr);
        } else {
            if (tr != null) {
                Log.w(tag, msg, tr);
            } else {
                Log.w(tag, msg);
            }
        }
    }

    /* Log.wtf */
    public static void wtf(String tag, String msg, Throwable tr) {
        // Unlike the other levels there is no two-argument overload, so a caller with no throwable
        // passes null and reaches Log.wtf(tag, msg) below.
        Proxy proxy = sProxy;
        if (proxy != null) {
            proxy.wtf(tag, msg, tr);
        } else {
            if (tr != null) {
                Log.wtf(tag, msg, tr);
            } else {
                Log.wtf(tag, msg);
            }
        }
    }
}
