/*
 * Decides whether a failed connection attempt gets another try by comparing the attempts already
 * stored in the request's retry state with an allowed count taken from two services. When a retry
 * is granted, it increments the stored attempt count, marks the retry state done, logs the attempt
 * and calls m on the exchange.
 */
package com.heytap.okhttp.extension

import ext.attachInfoOf
import ln.g_2
import app.net2.EventReporter
import okhttp3.Interceptor
import okhttp3.internal.http.RealInterceptorChain
import retry.RetryState
import app.service.ServiceLocator
import java.io.IOException
import java.net.UnknownHostException

internal class RetryHelper {
    companion object RetryDecider {
        /**
         * Decides whether a failed connection should be retried and, if so,
         * records the new attempt on the request.
         *
         * @return true when another attempt is allowed
         */
        fun shouldRetry(
            client: ServiceLocator?,
            exchange: g_2?,
            chain: Interceptor.Chain,
            exception: IOException,
        ): Boolean {
            // Only exceptions whose message contains "connect", or unknown-host errors, can be
            // retried; all others return false.
            if (exception.message?.contains("connect") == true || exception is UnknownHostException) {
                val logger = client?.config
                val request = (chain as RealInterceptorChain).request

                // Attempts so far; 0 when the request carries no attach info or retry state.
                val count = request.attachInfoOf()?.retryState?.attempts ?: 0

                val configCount = client?.getService(EventReporter::class.java)?.findIndex(request.url.host)
                // retry count configured for the host, limited to 0..2; 1 when it cannot be parsed
                val rdsCount = client?.getService(RetryState::class.java)?.let {
                    val host = request.url.host
                    val list = it.items
                    var need = 0
                    if (!list.isNullOrEmpty()) {
                        val entity = list.firstOrNull { it.retryUrl == host }
                        if (entity != null) {
                            need = try {
                                // For example "5" becomes 2, "-1" becomes 0, and "abc" falls into
                                // the catch and gives 1.
                                if (entity.retryCount.toInt() >= 0) if (entity.retryCount.toInt() > 2) 2 else entity.retryCount.toInt() else 0
                            } catch (e: Exception) {
                                1
                            }
                        }
                    }
                    need
                }

                // Takes the larger limit when both services answer, so 1 and 2 give 2; with
                // neither the limit is 0 and no retry happens.
                val needRetryCount = if (configCount != null && rdsCount != null) {
                    maxOf(configCount, rdsCount)
                } else {
                    configCount ?: rdsCount ?: 0
                }

                // With two attempts recorded and a limit of 2, this returns false.
                if (count >= needRetryCount) {
                    return false
                }

                val newValue = count + 1
                request.attachInfoOf()?.retryState?.attempts = newValue
                logger?.log(
                    "RetryStub Custom",
                    "enterRetry start ,number $newValue of retry times , url is ${request.url}"
                )

                request.attachInfoOf()?.retryState?.done = true

                exchange?.m()
                return true
            }
            return false
        }
    }
}
