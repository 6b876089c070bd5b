/*
 * Adds headers from registered URL header listeners to each outgoing request, logs the request and
 * the response, hands response header lookups to resolved listeners, then lets
 * ArrayUtils.applyVersion produce the returned response. The TAP-APP-CONF-VER value seen on the
 * way out is kept in a field and passed to applyVersion after the call. Failures of the downstream
 * call are logged and rethrown.
 */
package com.heytap.okhttp.extension

import ext.attachInfoOf
import logging.Logger2
import net.UrlHeaderCallbackListener
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import app.service.ServiceLocator
import util.ArrayUtils

internal class ServerCallInterceptor(
    private val serviceLocator: ServiceLocator?
) : Interceptor {
    /**
     * Shared by every call through this instance, so it holds the last config version any listener
     * supplied, possibly from an earlier request.
     */
    private var appConfVersion = ""

    private val logger: Logger2? by lazy {
        serviceLocator?.config
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = (chain as RealInterceptorChain)
        var request = realChain.request
        val attachInfo = request.attachInfoOf()
        val listeners: List<UrlHeaderCallbackListener>? = serviceLocator?.eventListeners
        // extra headers are applied unless the request turned them off
        if ((attachInfo?.enabled ?: true) && listeners != null) {
            var builder = Request.Builder(request)
            for (listener in listeners) {
                val headers = listener.getHeaders(request.url.toString())
                for (entry in headers.entries) {
                    // An empty value removes the header instead of setting it.
                    if (entry.value.isEmpty()) {
                        builder.removeHeader(entry.key)
                        continue
                    }
                    if (entry.key == "TAP-APP-CONF-VER") {
                        appConfVersion = entry.value
                        // Read from the incoming request, not the builder, so earlier edits made
                        // in this loop are not included.
                        val mine = request.headers.values(entry.key)
                        // Listener value first, then each existing value comma-separated: listener
                        // "7" with request value "3" gives "7,3".
                        builder.d(entry.key, run {
                            val array = ArrayList(mine)
                            StringBuilder().also { sb ->
                                sb.append(entry.value)
                                if (array.isNotEmpty()) {
                                    array.forEach { value ->
                                        sb.append(",").append(value)
                                    }
                                }
                            }.toString()
                        })
                        continue
                    }
                    builder.d(entry.key, entry.value)
                }
            }
            request = builder.build()
        }

        logger?.info("SpecialCallServerStub",
            "request online : url:${request.url}," +
                    "\n ", null)

        logger?.info("SpecialCallServerStub",
            "request online:host${request.url.host} \n headers ${request.headers}", null)

        try {
            val response = realChain.proceed(request)
            // Each resolved listener gets the URL and a function that reads a named header from
            // the response.
            val infos = serviceLocator?.resolvedListeners
            infos?.let {
                for (info in it) {
                    info.transform(request.url.toString()) { name ->
                        response.header(name)
                    }
                }
            }
            val result = ArrayUtils.applyVersion(response, appConfVersion)
            logger?.info("SpecialCallServerStub",
                "response online : code:" + result.code
                        + " ,url:" + request.url, null)

            logger?.info("SpecialCallServerStub",
                "response online: host:${request.url.host},headers:${result.headers}", null)
            return result
        } catch(t: Throwable) {
            logger?.log("SpecialCallServerStub", "call server failed", t)
            throw t
        }
    }
}
