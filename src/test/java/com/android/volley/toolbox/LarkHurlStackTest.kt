/*
 * Tests LarkHurlStack against real local HTTP servers. Requests with manualRedirect set are
 * followed hop by hop, with each Location recorded in redirectUrls, while other requests go
 * through HurlStack. serve starts a server on a free port with one context per path, stores each
 * request's headers under its path in seen, and returns the base URL. stop shuts every server down
 * after each test. fetch runs executeRequest and returns the status code paired with the body
 * text, or with null when there is no body.
 */
package com.android.volley.toolbox

import com.android.volley.Request
import com.ralrarel.mobile.android.framework.utils.LarkHttpRequest
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LarkHurlStackTest {
    private val seen = mutableMapOf<String, Headers>()
    private val servers = mutableListOf<HttpServer>()
    private val stack = LarkHurlStack()

    private fun serve(vararg routes: Pair<String, (HttpExchange) -> Unit>): String {
        // Port 0 lets the system pick a free port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        for ((path, handle) in routes) {
            server.createContext(path) { ex -> seen[path] = ex.requestHeaders; handle(ex); ex.close() }
        }
        servers += server.apply { start() }
        return "http://127.0.0.1:${server.address.port}"
    }

    /**
     * A length of -1 tells HttpServer that no body follows, and writing the empty body then sends
     * nothing.
     */
    private fun reply(code: Int, body: String = "", location: String? = null): (HttpExchange) -> Unit = { ex ->
        location?.let { ex.responseHeaders.add("Location", it) }
        ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
        ex.responseBody.write(body.toByteArray())
    }

    private fun request(url: String, method: Int = Request.Method.GET, manual: Boolean = true) =
        LarkHttpRequest(method, url, null, null).apply { manualRedirect = manual }

    private fun fetch(request: Request<*>, headers: Map<String, String> = emptyMap()) =
        stack.executeRequest(request, headers.toMutableMap()).let { it.statusCode to it.content?.reader()?.readText() }

    @After
    fun stop() = servers.forEach { it.stop(0) }

    @Test
    fun manualRedirectFollowsEach302AndDropsCredentialsOnAnotherOrigin() {
        // This server is another origin because its port differs, and its /hop redirects with a
        // relative Location.
        val other = serve("/hop" to reply(302, location = "end"), "/end" to reply(200, "done"))
        val first = serve("/start" to reply(302, location = "/same"), "/same" to reply(302, location = "$other/hop"))
        val request = request("$first/start")
        val names = listOf("Authorization", "Cookie", "Proxy-Authorization", "X-Trace")
        // Three hops: /start to /same on the same origin, /same to the other server's /hop, then
        // the relative "end".
        assertEquals(200 to "done", fetch(request, names.associateWith { "v" }))
        assertEquals(listOf("/same", "$other/hop", "end"), request.redirectUrls)
        // On the same origin, all four headers are passed on.
        assertEquals(names.map { "v" }, names.map { seen["/same"]!!.getFirst(it) })
        // After crossing to the other origin, Authorization, Cookie and Proxy-Authorization are
        // dropped while X-Trace remains.
        assertEquals(listOf(null, null, null, "v"), names.map { seen["/end"]!!.getFirst(it) })
    }

    @Test
    fun headNoContentAndNotModifiedHaveNoBodyAndA302WithoutLocationOrInALoopFails() {
        var hops = 0 // a redirect loop that ends only after 50 hops
        val base = serve("/head" to reply(200), "/empty" to reply(204), "/cached" to reply(304), "/lost" to reply(302),
            "/loop" to { ex -> if (++hops > 50) reply(200)(ex) else reply(302, location = "/loop")(ex) })
        // HEAD, 204 and 304 answers carry no body, so the content is null.
        assertEquals(listOf(200 to null, 204 to null, 304 to null),
            listOf(request("$base/head", Request.Method.HEAD), request("$base/empty"), request("$base/cached")).map { fetch(it) })
        // A 302 without a Location header fails with IOException.
        assertThrows(IOException::class.java) { fetch(request("$base/lost")) }
        val loop = request("$base/loop")
        assertEquals("Too many redirects.", assertThrows(IOException::class.java) { fetch(loop) }.message)
        // The stack gives up after 20 recorded redirects, long before the server stops redirecting
        // at 50.
        assertEquals(20, loop.redirectUrls.size)
    }

    @Test
    fun otherRequestsGoThroughHurlStack() {
        val base = serve("/start" to reply(302, location = "/end"), "/end" to reply(200, "plain"))
        val request = request("$base/start", manual = false)
        assertEquals(200 to "plain", fetch(request))
        // Without manualRedirect the 302 is still followed, but redirectUrls stays empty.
        assertEquals(emptyList<String>(), request.redirectUrls)
    }
}
