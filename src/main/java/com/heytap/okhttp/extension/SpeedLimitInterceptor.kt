/*
 * When the client's speed limit is on, wraps the request body and the response body in throttled
 * bodies that share the detector and manager of the client's speed dispatcher; otherwise it passes
 * the request through unchanged.
 */
package com.heytap.okhttp.extension

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import speed.ThrottledRequestBody
import speed.ThrottledResponseBody

class SpeedLimitInterceptor(
    private val client: OkHttpClient
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response
        // With the limit off, the request and response pass through untouched.
        if (!client.enableSpeedLimit()) {
            val realChain = chain as RealInterceptorChain
            response = realChain.proceed(realChain.request)
        } else {
            val realChain = chain as RealInterceptorChain
            var request = realChain.request
            val requestBody = request.body
            // Requests without a body are forwarded unchanged; a rebuilt request keeps its method
            // and only swaps the body.
            if (requestBody != null) {
                // wrap the upload so it follows the client's speed limit
                request = Request.Builder(request)
                    .method(
                        request.method,
                        ThrottledRequestBody(
                            requestBody,
                            client.speedDispatcher.speedDetector,
                            client.speedDispatcher.speedManager
                        )
                    )
                    .build()
            }
            response = realChain.proceed(request)
            val responseBody = response.body
            // Only the body is replaced; the builder copies status and headers from the original
            // response.
            if (responseBody != null) {
                // wrap the download the same way
                val builder = Response.Builder(response)
                builder.body = ThrottledResponseBody(
                    responseBody,
                    client.speedDispatcher.speedDetector,
                    client.speedDispatcher.speedManager
                )
                response = builder.build()
            }
        }
        return response
    }
}
