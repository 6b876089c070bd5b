/*
 * Wraps the rest of the chain so that each call's outcome is sent to the EventReporter service.
 * Every returned response is reported with its status code, and connect or socket-timeout failures
 * are reported whether they arrive bare or inside a RouteException. Exceptions are always rethrown
 * after reporting, so the interceptor never changes the call's result.
 */
package com.heytap.okhttp.extension

import app.net.request.RequestAttachInfo
import app.net2.EventReporter
import app.net2.RecorderSession
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RouteException
import okhttp3.internal.http.RealInterceptorChain
import app.service.ServiceLocator
import java.net.ConnectException
import java.net.SocketTimeoutException

class ReportingInterceptor(
    private val client: ServiceLocator?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Requires OkHttp's own chain; any other Chain implementation fails with
        // ClassCastException.
        val realChain = chain as RealInterceptorChain
        val request = realChain.request
        return try {
            val rsp = realChain.proceed(request)
            reportResponseCode(request, rsp)
            rsp
        } catch (e: ConnectException) {
            reportFailure(request, e.toString(), false)
            throw e
        } catch (e: SocketTimeoutException) {
            client?.config?.warn("SpecialConnectionStub", "will mark failed when SocketTimeoutException")
            reportFailure(request, e.toString(), false)
            throw e
        } catch (e: RouteException) {
            if (e.cause != null) {
                if (e.cause is ConnectException || e.cause is SocketTimeoutException) {
                    reportFailure(request, e.toString(), false)
                }
            }
            throw e
        }
    }

    private fun reportResponseCode(request: Request, response: Response) {
        val code = response.code
        // Only 399 and 501 to 504 are marked not retryable; for example 200 or 404 report retry
        // true, while 503 reports false.
        val retryAble = (code != 399 && code != 501 && code != 502 && code != 503 && code != 504)
        reportFailure(request, "rsp code $code", retryAble)
    }

    private fun reportFailure(request: Request, desc :String, retry :Boolean) {
        val recorder = client?.getService(RecorderSession::class.java)
        val attachInfo = request.tag(RequestAttachInfo::class.java)
        val eventReporter = client?.getService(EventReporter::class.java)
        // Nothing is reported when the locator is null, the recorder is missing or inactive, or no
        // reporter is registered.
        if (recorder == null || !recorder.isActive || eventReporter == null) {
            return
        }
        val url = request.url
        val host = url.host
        val port = url.port
        // An empty target IP is sent when the request has no attach info.
        eventReporter.reportEvent(host, port, attachInfo?.targetIp ?: "", retry, desc)
    }

}
