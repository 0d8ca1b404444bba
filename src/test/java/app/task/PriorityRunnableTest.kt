/*
 * Checks that PriorityRunnable runs its task at the default thread priority, even when the thread
 * it runs on has been lowered to background priority.
 */
package app.task

import android.os.Process
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriorityRunnableTest {

    @Test
    fun runsItsTaskAtTheDefaultPriority() {
        // Lowers the current thread first, so the task can only see the default priority if the
        // runnable resets it.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        // No thread priority can take this value, so a task that never ran fails the check.
        var priority = Int.MIN_VALUE
        PriorityRunnable { priority = Process.getThreadPriority(Process.myTid()) }.run()
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, priority)
    }
}
