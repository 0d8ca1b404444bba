/*
 * Tests two networking helpers. ConstantEventListenerFactory must hand the same EventListener to
 * every call of an OkHttp client. NamedDaemonThreadFactory must give each thread its name and
 * daemon flag and run the task.
 */
package app.network

import com.sun.net.httpserver.HttpServer
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress

class NetworkHelpersTest {

    @Test
    fun everyOkHttpCallGetsTheOneListener() {
        val started = mutableListOf<Call>()
        val listener = object : EventListener() {
            override fun callStart(call: Call) { started += call }
        }
        // Port 0 lets the system pick a free port. The server answers every path with 204 and no
        // body (length -1), so each call completes at once.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
        server.start()
        try {
            val client = OkHttpClient.Builder().eventListenerFactory(ConstantEventListenerFactory(listener)).build()
            val calls = List(2) { client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/").build()) }
            // execute runs synchronously and close releases the response, so both starts are
            // recorded before the assert.
            calls.forEach { it.execute().close() }
            // Equality with calls, in the same order, shows that the one listener saw each call
            // start.
            assertEquals(calls, started)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun threadsCarryTheNameAndTheDaemonFlag() {
        var ran = false
        val thread = NamedDaemonThreadFactory("worker", true).newThread { ran = true }
        assertEquals("worker" to true, thread.name to thread.isDaemon)
        thread.start()
        // join waits for the task to finish, so ran is set and visible before the check.
        thread.join()
        assertTrue(ran)
        assertFalse(NamedDaemonThreadFactory("worker", false).newThread {}.isDaemon)
    }
}
