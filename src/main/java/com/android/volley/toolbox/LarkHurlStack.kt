/*
 * Extends Volley's HurlStack so that a LarkHttpRequest with manualRedirect follows 302 responses
 * in its own loop; every other request uses the inherited behaviour. Each hop opens a fresh
 * HttpURLConnection with automatic redirects off and sends the merged headers. Credential headers
 * are dropped whenever the hop's origin differs from the original URL's origin. A 302 resolves
 * Location, records it on the request and loops; any other status becomes the HttpResponse. The
 * connection stays open only when a body stream is returned, and that stream then owns it.
 */
package com.android.volley.toolbox

import android.annotation.SuppressLint
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.utils.LarkHttpRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class LarkHurlStack: HurlStack() {

    @SuppressLint("VisibleForTests")
    @Throws(IOException::class, AuthFailureError::class)
    override fun executeRequest(request: Request<*>, additionalHeaders: MutableMap<String, String>): HttpResponse {

        if (request !is LarkHttpRequest || !request.manualRedirect) {
            return super.executeRequest(request, additionalHeaders)
        }

        val originalUrl = request.url
        var url = originalUrl
        // The origin stays fixed to the first URL, so each hop is compared with where the request
        // started, not with the previous hop.
        val requestOrigin = URL(originalUrl)
        val allRequestHeaders: HashMap<String, String> = HashMap()

        allRequestHeaders.putAll(additionalHeaders)
        // Request headers go in second, so they replace additional headers that have the same
        // name.
        allRequestHeaders.putAll(request.headers)

        // Follows 302 redirects itself, at most 20 as HttpURLConnection does, recording every
        // location on the request.
        var redirects = 0
        while (true) {
            val parsedUrl = URL(url)
            val timeoutMs = request.timeoutMs
            val connection = parsedUrl.openConnection() as HttpURLConnection
            connection.connectTimeout = timeoutMs
            connection.readTimeout = timeoutMs
            connection.useCaches = false
            connection.doInput = true
            // Disabling automatic redirects lets the loop see each 302 and decide, hop by hop,
            // which headers to forward.
            connection.instanceFollowRedirects = false


            var keepConnectionOpen = false
            try {
                val sameOrigin = isSameOrigin(parsedUrl, requestOrigin)
                for (headerName in allRequestHeaders.keys) {
                    if (!sameOrigin && isCredentialHeader(headerName)) {
                        continue
                    }
                    connection.setRequestProperty(headerName, allRequestHeaders[headerName])
                }
                // Each hop is a new connection, so the method and any body are set again every
                // time.
                setConnectionParametersForRequest(connection, request)
                val responseCode = connection.responseCode
                if (responseCode == -1) {
                    // -1 can occur when the HTTP status line is malformed.
                    throw IOException("Could not retrieve response code from HttpUrlConnection.")
                }
                val headers = connection.headerFields
                // Only 302 is followed; 301, 303, 307 and 308 go back to the caller as ordinary
                // responses.
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // Header names are matched case-insensitively; the null key that holds the
                    // status line fails the comparison.
                    var location = headers.entries.firstOrNull {
                        it.key?.lowercase() == "location"
                    }?.value?.firstOrNull()

                    if (location.isNullOrEmpty()) {
                        throw IOException("302 redirect without location.")
                    }
                    // The counter rises before the check, so 20 redirects are followed and the
                    // 21st throws.
                    if (++redirects > 20) {
                        throw IOException("Too many redirects.")
                    }

                    // Relative locations are resolved against the URL that answered with them.
                    if (SdkUtils.isAbsoluteUrl(location)) {
                        url = location
                    } else {
                        url = URL(parsedUrl, location).toString()
                    }

                    // The raw Location value is recorded, not the resolved URL, so relative
                    // entries stay relative.
                    request.redirectUrls.add(location)
                    continue
                }

                // A body stream is attached only when one can exist: not for HEAD, 1xx, 204 or
                // 304. A GET answered with 200 gets a stream; a 204 does not.
                return if (request.method != Request.Method.HEAD
                    && (100 > responseCode || responseCode >= HttpURLConnection.HTTP_OK)
                    && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                    && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED
                ) {
                    // Setting this before returning stops the finally block from disconnecting the
                    // connection that the stream reads from.
                    keepConnectionOpen = true
                    HttpResponse(responseCode,
                        convertHeaders(headers),
                        connection.contentLength,
                        HurlStack.UrlConnectionInputStream(connection)
                    )
                } else {
                    HttpResponse(responseCode, convertHeaders(headers))
                }
            } finally {
                // On every other path, including a 302 hop and any exception, the connection is
                // closed.
                if (!keepConnectionOpen) {
                    connection.disconnect()
                }
            }
        }
    }

    private fun isSameOrigin(a: URL, b: URL): Boolean {
        val portA = if (a.port == -1) a.defaultPort else a.port
        val portB = if (b.port == -1) b.defaultPort else b.port
        return a.protocol.equals(b.protocol, ignoreCase = true)
                && a.host.equals(b.host, ignoreCase = true)
                && portA == portB
    }

    private fun isCredentialHeader(name: String): Boolean {
        val lower = name.lowercase()
        return lower == "authorization" || lower == "cookie" || lower == "proxy-authorization"
    }
}
