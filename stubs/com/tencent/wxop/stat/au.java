// Stand-in for the analytics SDK (com.tencent.wxop.stat): its event store (l), with its count of stored events (f), its executor (c) and its sender.
package com.tencent.wxop.stat;

import java.util.ArrayList;
import java.util.List;

public class au {
    public static au l = new au();

    /** Events the store holds. */
    public volatile int f;

    /** Runs the store's tasks. */
    public final Worker c = new Worker();

    /** The status of every event sent, in order. */
    public final List<Integer> sent = new ArrayList<>();

    /** Sends up to count of the stored events with the given status. */
    public synchronized void a(int count, int status) {
        int n = Math.min(count, f);
        f -= n;
        for (int i = 0; i < n; i++) {
            sent.add(status);
        }
    }

    public static final class Worker {
        /** Runs the task on the calling thread. */
        public void a(Runnable task) {
            task.run();
        }
    }
}
