package speed

import hn.d0_2
import okio.BufferedSource
import okio.Okio

/**
 * upstream must be non-null before any member is called.
 */
class ThrottledResponseBody(@JvmField val upstream: d0_2?, @JvmField val speedDetector: SpeedDetector, @JvmField val speedManager: SpeedManager) : d0_2() {

    /**
     * A null from upstream becomes 0.
     */
    override fun i() = upstream!!.i() ?: 0L

    override fun n() = upstream!!.n()

    @JvmField
    var bufferedSource: BufferedSource? = null

    /**
     * Wraps the upstream source once and caches it, so repeated calls share one throttled buffer.
     */
    override fun p(): BufferedSource {
        var source = bufferedSource
        if (source == null) {
            val upstreamSource = upstream!!.p()
            source = Okio.buffer(ThrottledSource(this, upstreamSource, upstreamSource))
            bufferedSource = source
        }

        return source
    }
}
