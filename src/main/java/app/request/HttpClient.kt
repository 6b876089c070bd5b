/*
 * Each call builds a new OkHttp client whose connect and read timeouts come from the request's
 * configs and adds every request header. It then reads the whole body before use() closes the
 * response, so the payload's body and size lambdas return bytes already in memory.
 */
package app.request

import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * The config engine's HTTP client: sends a GET for the request's url with its headers and gives
 * back the status, headers and body.
 */
interface HttpClient {
    fun execute(requestInfo: RequestInfo): HttpPayload

    companion object {
        @JvmField
        val DEFAULT: HttpClient = object : HttpClient {
            override fun execute(requestInfo: RequestInfo): HttpPayload {
                // A missing or non-Int value falls back to 10000 ms, so a Long 5000, for instance,
                // is ignored.
                val connect = (requestInfo.configs["OKHTTP_CONNECT_TIME_OUT"] as? Int)?.toLong() ?: 10000L
                val read = (requestInfo.configs["OKHTTP_READ_TIME_OUT"] as? Int)?.toLong() ?: 10000L
                val client = OkHttpClient.Builder()
                    .connectTimeout(connect, TimeUnit.MILLISECONDS)
                    .readTimeout(read, TimeUnit.MILLISECONDS)
                    .build()
                val builder = Request.Builder().url(requestInfo.url)
                requestInfo.headers.forEach { (k, v) -> builder.addHeader(k, v) }
                client.newCall(builder.build()).execute().use { response ->
                    val body = response.body?.bytes()
                    // Repeated header names are folded into one comma-joined string.
                    val headers = response.headers.toMultimap().mapValues { it.value.joinToString(",") }
                    return HttpPayload(response.code, response.request.url.toString(), headers, { body },
                        { body?.size?.toLong() }, HashMap(requestInfo.configs))
                }
            }
        }
    }
}
