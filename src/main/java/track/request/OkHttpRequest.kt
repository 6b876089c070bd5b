/*
 * Sends a track request through one shared OkHttp client and turns the result into a
 * TrackResponse. execute builds the URL, adds the request headers plus a sign header, and sends
 * POST with the body or GET otherwise. Multi-valued response headers are joined into single
 * strings. Any exception becomes a 400 response carrying the exception message and an empty body.
 */
package track.request

import android.content.Context
import android.net.SSLSessionCache
import app.cloudconfig2.CloudCtrlUpdateInterceptor
import app.device.CloudHelper
import app.httpdns.HttpDnsResolver
import app.track2.TrackRequest
import app.track2.TrackResponse
import app.utils.logger
import device.stdid.DeviceStdId
import net.beltetix.SnakeApiHost
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import java.util.concurrent.TimeUnit

class OkHttpRequest(
    startTime: Long,
    request: TrackRequest,
) : AbstractRequest(request) {

    private val requestBuilder = Request.Builder()

    companion object {
        // Touching SnakeApiHost throws when that class cannot be loaded, which leaves HTTP DNS
        // off.
        var hasDnsSupport: Boolean = try {
            SnakeApiHost
            true
        } catch (e: Throwable) {
            false
        }

        // The client is built once for the companion object and shared by every request.
        val client: OkHttpClient = run {
            val builder = OkHttpClient.Builder()
            // 设置证书
            val trustManager: X509TrustManager? = CloudHelper.getTrustManager()
            // 设置SSLSocketFactory
            val sslSocketFactory = trustManager?.let {
                // If the session cache directory cannot be opened, the factory is created without
                // a cache.
                val cache = runCatching {
                    SSLSessionCache(DeviceStdId.context.getDir("track_sslcache", Context.MODE_PRIVATE))
                }.getOrNull()
                CloudHelper.createSslSocketFactory(it, cache)
            }
            val sslContext = SSLContext.getInstance("TLS")?.apply {
                init(null, null, null)
            }
            // A custom socket factory is set only with a trust manager. It falls back to a default
            // TLS context's factory when CloudHelper returns none.
            if (trustManager != null) {
                (sslSocketFactory ?: sslContext?.socketFactory)?.let {
                    builder.sslSocketFactory(it, trustManager)
                }
            }

            if (hasDnsSupport) {
                builder.dns(HttpDnsResolver())
            }

            // Write, read and connect timeouts are each 10 seconds.
            builder.writeTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .addInterceptor(CloudCtrlUpdateInterceptor())
                .build()
        }
    }

    private fun applyHeaders() {
        // 添加 headers
        for ((key, value) in request.header) {
            requestBuilder.addHeader(key, value)
        }
        // A null sign is sent as an empty header value.
        requestBuilder.addHeader("sign", request.sign ?: "")
    }



    fun execute(): TrackResponse {
        return try {
            // 构建URL
            val url = buildUrl()
            logger.i("RequestNet_OKHttp", "requestUrl=[$url]")

            // 添加headers
            applyHeaders()

            // 构建请求
            val okHttpRequest = if (request.requestMethod == "POST") {
                requestBuilder.url(url)
                request.body?.let { requestBody ->
                    requestBuilder.post(RequestBody.create(null, requestBody))
                }
                requestBuilder.build()
            } else {
                requestBuilder.url(url)
                requestBuilder.method("GET", null)
                requestBuilder.build()
            }

            // 执行请求
            val result = client.newCall(okHttpRequest).execute()

            val byteArray = result.body?.bytes()
            val bodyLength = result.body?.contentLength()
            // Empty header lists are dropped, and the remaining values are joined with ", ", e.g.
            // [a, b] becomes "a, b".
            val responseHeaders = result.headers.toMultimap().filterValues {
                !it.isNullOrEmpty()
            }
            val headerMap = responseHeaders.map {
                it.key.to(it.value.joinToString())
            }.toMap()
            TrackResponse(
                result.code,
                result.message,
                headerMap,
                byteArray ?: byteArrayOf(),
                bodyLength ?: 0L,
                request.configs
            )
        } catch (e: Exception) {
            // Every exception, including a malformed URL, is logged with the original URL.
            logger.e("OkHttpClientNetwork", "Request error $e, url = ${request.url}")
            TrackResponse(
                400,
                e.message ?: "",
                linkedMapOf(),
                byteArrayOf(),
                0,
                request.configs
            )
        }
    }
}
