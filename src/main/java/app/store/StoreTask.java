/*
 * Packs two ints and an au into a Runnable, so that store.a(count, status) runs with the values
 * given at construction whenever the Runnable is run.
 */
package app.store;

import com.tencent.wxop.stat.au;

/**
 * Has the analytics store send count of its stored events with the given status.
 */
public final class StoreTask implements Runnable {
    public final int count;
    public final int status;
    public final au store;

    public StoreTask(int count, int status, au store) {
        this.count = count;
        this.status = status;
        this.store = store;
    }

    @Override
    public final void run() {
        store.a(count, status);
    }
}
