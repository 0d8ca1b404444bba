/*
 * Returns the same EventListener instance for every OkHttp call, so that one listener sees the
 * events of all calls.
 */
package app.network

import okhttp3.Call
import okhttp3.EventListener

class ConstantEventListenerFactory(
    val eventListener: EventListener,
) : EventListener.Factory {
    override fun create(
        call: Call,
    ): EventListener = eventListener
}
