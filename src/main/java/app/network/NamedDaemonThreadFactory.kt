/*
 * Creates threads that all share one fixed name and one daemon flag.
 */
package app.network

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(
    val name: String,
    val daemon: Boolean,
) : ThreadFactory {
    override fun newThread(
        runnable: Runnable,
    ): Thread =
        Thread(runnable, name)
            .apply {
                // Set before the thread starts; daemon threads do not keep the JVM running.
                isDaemon = daemon
            }
}
