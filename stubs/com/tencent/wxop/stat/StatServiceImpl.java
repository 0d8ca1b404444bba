// Stand-in for the analytics SDK (com.tencent.wxop.stat): the service's dispatch counters; h() counts a failed dispatch.
package com.tencent.wxop.stat;

public class StatServiceImpl {
    /** Failed dispatches since the last success. */
    public static volatile int p;
    /** Retries since the last success. */
    public static volatile int q;

    public static void h() {
        p++;
    }
}
