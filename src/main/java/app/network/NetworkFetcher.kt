/*
 * Executes a network request synchronously with a lazily built OkHttp client that uses 3-second
 * connect, read and write timeouts. The request's params are appended as query pairs and its
 * headers are copied. When a Host header is set, the original URL host is also set on the builder
 * as a fallback. The response code, headers, body bytes and length are collected into a
 * NetworkResponse. The target IP from the request's attach info is stored in the request extras,
 * or an empty string when there is none.
 */
package app.network

import android.util.Pair
import app.net2.NetworkCall
import app.netattr.RequestCommonAttr
import app.netmodel.NetworkRequest
import app.netmodel.NetworkResponse
import app.neturl.UrlBuilder
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

class NetworkFetcher : NetworkCall {

    private val clientLazy = lazy {
        OkHttpClient.Builder()
            .connectTimeout(3000L, TimeUnit.MILLISECONDS)
            .readTimeout(3000L, TimeUnit.MILLISECONDS)
            .writeTimeout(3000L, TimeUnit.MILLISECONDS)
            .build()
    }

    override fun execute(request: NetworkRequest): NetworkResponse {
        val builder = Request.Builder()
        val client = clientLazy.value
        builder.apply {
            val hostHeader = request.headers["Host"]
            // The original URL host is only kept when a Host header overrides it
            val fallbackHttpUrl =
                if (!hostHeader.isNullOrEmpty()) request.url.toHttpUrlOrNull() else null
            url(UrlBuilder(request.url).apply {
                request.params?.let { params ->
                    if (params.isEmpty()) return@let
                    for (key in params.keys)
                        queryList.add(Pair(key, params[key]))
                }
            }.build())
            headers(request.headers.let { headers ->
                val builder = Headers.Builder()
                for ((k, v) in headers)
                    builder.add(k, v)
                builder.build()
            })
            this.hostHeader = hostHeader
            this.fallbackHost = fallbackHttpUrl?.host
        }
        val httpRequest = builder.build()
        val response = client.newCall(httpRequest).execute()
        val responseCode = response.code
        val headers = response.headers
        val responseHeaders = LinkedHashMap<String, String>()
        for (name in headers.names()) {
            // Only the last value of a repeated header name is kept, because headers[name] returns
            // the last value.
            headers[name]?.let { responseHeaders[name] = it }
        }
        // The body is read fully at this point, so the suppliers passed to the response return
        // values that were already read.
        val body = response.body?.bytes()
        val length = response.body?.contentLength()
        val targetIp = RequestCommonAttr.getRequestAttachInfo(httpRequest)?.targetIp
        request.extras["targetIp"] = targetIp ?: ""
        return NetworkResponse(
            responseCode, "",
            responseHeaders,
            { body },
            { length },
            request.extras
        )
    }


}
