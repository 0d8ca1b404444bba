/*
 * Wraps a Runnable so that whichever thread runs it is first set to default priority, then runs
 * the wrapped task.
 */
package app.task;

import android.os.Process;

/***
 * 线程优先级的 Runnable
 */
public final class PriorityRunnable implements Runnable {
    public final Runnable task;

    public PriorityRunnable(Runnable runnable) {
        task = runnable;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        task.run();
    }
}
