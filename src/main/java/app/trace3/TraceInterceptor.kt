/*
 * Wraps each OkHttp call in a trace segment unless the request's trace mode is NONE. It builds a
 * key from the URL, method and Host header, then asks TraceRecorder for a segment at the
 * uploader's priority. If none is returned, the call proceeds untraced. After the call the segment
 * gets timing details, server IP, end time and HTTP status. On an IOException or RuntimeException
 * it gets status "error" and the exception text before the exception is rethrown. A created
 * segment is uploaded in every outcome.
 */
package app.trace3

import app.ext.attachInfo
import app.log.Logger
import app.net.request.RequestAttachInfo
import app.time.TimeUtil
import app.trace.TraceNameMode
import app.trace.TraceRecorder
import app.trace.TraceUploader
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import java.io.IOException

class TraceInterceptor(private val logger: Logger?, private val tracer: TraceUploader?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The cast needs the real chain because the trace id is written onto its call.
        val realChain = chain as RealInterceptorChain
        val oldRequest = realChain.request()
        val requestBuilder = oldRequest.newBuilder()
        val attachInfo = oldRequest.attachInfo()

        // NONE 模式下不做链路跟踪
        if ((attachInfo?.traceMode ?: TraceNameMode.DEFAULT) == TraceNameMode.NONE) {
            return realChain.proceed(requestBuilder.build())
        }

        TraceRecorder.apply {
            val traceKey = createKey(
                oldRequest.url.toString(),
                oldRequest.method,
                oldRequest.headers["Host"]
            )
            val traceSegment = createSegment(traceKey, tracer?.getPriority())
            if (traceSegment != null) {
                realChain.call.w.traceId = traceSegment.getTraceId()
                logger?.i("AppTrace", "appTrace  traceId =  ${traceSegment.getTraceId()}")
            } else {
                return realChain.proceed(requestBuilder.build())
            }
            try {
                val attachInfo = oldRequest.attachInfo()
                // A missing attach info or enabled flag counts as enabled, and null ids or levels
                // are sent as empty strings.
                if (attachInfo?.enabled ?: true) {
                    requestBuilder.a("traceId", traceSegment.getTraceId() ?: "")
                    requestBuilder.a("level", traceSegment.getLevel() ?: "")
                }
                val newRequest = requestBuilder.build()
                val response = realChain.proceed(newRequest)
                // Runs after proceed so that the call's timing info is filled in.
                with(TraceHelper) {
                    traceSegment.applyTraceDetails(realChain.call)
                }
                traceSegment.setServerIp(oldRequest.tag(RequestAttachInfo::class.java)?.targetIp ?: "")
                traceSegment.setEndTime(TimeUtil.now())
                traceSegment.setStatus(response.code.toString())
                return response
            } catch (e: IOException) {
                traceSegment.setEndTime(TimeUtil.now())
                traceSegment.setStatus("error")
                traceSegment.setErrorMsg(e.toString())
                throw e
            } catch (e: RuntimeException) {
                traceSegment.setEndTime(TimeUtil.now())
                traceSegment.setStatus("error")
                traceSegment.setErrorMsg(e.toString())
                throw e
            } finally {
                logger?.i("AppTrace", "upload com.heytap.trace-> $traceSegment")
                // Upload errors are only logged, so they never replace the response or the
                // exception being rethrown.
                try {
                    tracer?.upload(traceSegment)
                } catch (e: Throwable) {
                   logger?.i("AppTrace", "upload error ", e)
                }
            }
        }
    }
}
