/*
 * Sends a Volley request whose result is the unparsed NetworkResponse, with its status, headers
 * and body, rather than a decoded value. Volley calls parseNetworkResponse to wrap the response
 * with a cache entry, then later calls deliverResponse to hand it to the listener. manualRedirect
 * starts false, and both redirect fields are only carried here for the network stack that reads
 * and fills them.
 */
package com.ralrarel.mobile.android.framework.utils

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

/**
 * A Volley request answered with the raw network response. With manualRedirect, LarkHurlStack
 * follows 302s itself and records every location in redirectUrls.
 */
open class LarkHttpRequest(
    method: Int,
    url: String,
    private val listener: Response.Listener<NetworkResponse>?,
    errorListener: Response.ErrorListener?,
) : Request<NetworkResponse>(method, url, errorListener) {

    var manualRedirect: Boolean = false

    val redirectUrls: MutableList<String> = mutableListOf()

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> {
        // Volley's parseCacheHeaders returns null when the headers forbid caching (no-cache or
        // no-store), so such responses are not cached.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: NetworkResponse) {
        // With a null listener the successful response is dropped; failures still go to the
        // errorListener given to Request.
        listener?.onResponse(response)
    }
}
