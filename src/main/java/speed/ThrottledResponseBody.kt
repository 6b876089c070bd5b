/*
 * Wraps a response body so reads pass through a ThrottledSource paced by the shared SpeedManager,
 * keeping the wrapped body's length and type.
 */
package speed

import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer

class ThrottledResponseBody(@JvmField val upstream: ResponseBody?, @JvmField val speedDetector: SpeedDetector, @JvmField val speedManager: SpeedManager) : ResponseBody() {

    override fun contentLength() = upstream!!.contentLength() ?: 0L

    override fun contentType() = upstream!!.contentType()

    @JvmField
    var bufferedSource: BufferedSource? = null

    /**
     * Caches the buffered source so repeated calls return the same stream and the upstream source
     * is wrapped only once.
     */
    override fun source(): BufferedSource {
        var source = bufferedSource
        if (source == null) {
            val upstreamSource = upstream!!.source()
            source = ThrottledSource(this, upstreamSource, upstreamSource).buffer()
            bufferedSource = source
        }

        return source
    }
}
