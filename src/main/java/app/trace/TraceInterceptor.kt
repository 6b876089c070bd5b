/*
 * Optionally traces each outgoing request. A sampled segment's traceId and level are copied into
 * the request headers, and the response address, end time and status code are recorded on it. An
 * IOException or RuntimeException marks the segment as error and is rethrown. The finally block
 * always passes the segment to upload. Upload queues an AsyncUploadTask only when the provider
 * returns a non-empty list, and its own failures are swallowed.
 */
package app.trace

import network.NetworkChain
import network.NetworkRequest2
import java.io.IOException
import util.TimeUtil

/**
 * TraceInterceptor implements Interceptor
 */
class TraceInterceptor(val config: ValueProvider) : Interceptor {
    val reporter = TraceReporter(config)

    override fun upload(segment: TraceSegment) {
        val urls = reporter.provider.getValues()
        if (urls != null && urls.isNotEmpty()) {
            reporter.executor.value.execute(AsyncUploadTask(reporter, segment))
        }
    }

    override fun getPriority(): Int {
        return config.getCount()
    }

    @Throws(IOException::class)
    override fun intercept(chain: NetworkChain, next: (NetworkChain) -> NetworkRequest2): NetworkRequest2 {
        // Builds the segment with method GET and the Host header. When sample returns null, the
        // request runs untraced through the final next(chain).
        val segment = ConfigBundle.sample(
            ConfigBundle.createSegment(
                chain.url,
                "GET",
                chain.headers["Host"]
            ), config.getCount()
        )
        if (segment != null) {
            // Read only after the try completes, because both catch blocks rethrow.
            lateinit var response: NetworkRequest2
            try {
                val traceId = segment.traceId
                chain.headers["traceId"] = traceId ?: ""
                val level = segment.level
                chain.headers["level"] = level ?: ""
                response = next(chain)
                segment.serverIp = (response.remoteAddress() as String?) ?: ""
                segment.endTime = TimeUtil.now()
                segment.status = response.code.toString()
            } catch (e: IOException) {
                segment.endTime = TimeUtil.now()
                segment.status = "error"
                segment.errorMsg = e.toString()
                throw e
            } catch (e: RuntimeException) {
                segment.endTime = TimeUtil.now()
                segment.status = "error"
                segment.errorMsg = e.toString()
                throw e
            } finally {
                try {
                    upload(segment)
                } catch (ignored: Throwable) {
                }
            }
            return response
        }
        return next(chain)
    }
}
