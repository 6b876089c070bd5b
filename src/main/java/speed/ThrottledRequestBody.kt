/*
 * Wraps a request body so its bytes pass through a ThrottledSink paced by the shared SpeedManager;
 * length and type come from the wrapped body.
 */
package speed

import okhttp3.RequestBody
import java.io.IOException
import okio.BufferedSink
import okio.buffer

class ThrottledRequestBody(@JvmField val body: RequestBody?, @JvmField val speedDetector: SpeedDetector, @JvmField val speedManager: SpeedManager) : RequestBody() {

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val throttledSink = ThrottledSink(this, sink, sink)
        val buffer = throttledSink.buffer()
        body!!.writeTo(buffer)
        // Flushing pushes bytes still held in the buffer through the throttled sink before writeTo
        // returns.
        buffer.flush()
    }

    @Throws(IOException::class)
    override fun contentLength() = body!!.contentLength()

    override fun contentType() = body!!.contentType()
}
