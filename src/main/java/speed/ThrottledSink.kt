/*
 * Paces request-body writes when the write factor is below 1 or a write limit is set: each write
 * waits for the shared next-write time, writes, then pushes that time forward by how long the
 * bytes take at the allowed speed. All sinks sharing one SpeedManager therefore split one rate.
 * Bytes are counted for the sampler only while a listener is set.
 */
package speed

import android.os.SystemClock
import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

class ThrottledSink(val owner: ThrottledRequestBody, val sink: Sink, delegate: Sink) : ForwardingSink(delegate) {
    //写入时的拦截器
    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) {
        val speedManager = owner.speedManager
        val shouldLimitSpeed = (1 - speedManager.writeFactor > Double.MIN_VALUE) || (speedManager.writeLimit > 0)
        if (shouldLimitSpeed) {
            var nextWriteTime = speedManager.nextWriteTime
            var now = System.nanoTime()
            var diff = nextWriteTime - now
            // Only a remaining delay of a second or more is slept; shorter delays let the write go
            // at once. The time is re-read after each sleep because other writers may have moved
            // it.
            while (diff >= NANOS_PER_SECOND) {
                try {
                    SystemClock.sleep(diff / (NANOS_PER_SECOND / 1000))
                } catch (ignore: IllegalArgumentException) {
                    break
                }
                nextWriteTime = speedManager.nextWriteTime
                now = System.nanoTime()
                diff = nextWriteTime - now
            }
            super.write(source, byteCount)

            val maxWriteSpeed = owner.speedDetector.maxWriteSpeed
            // Nothing is scheduled while only the factor is set and no maximum speed has been
            // sampled yet.
            if ((maxWriteSpeed > 0 && speedManager.writeFactor < 1) || (speedManager.writeLimit > 0)) {
                val limit = speedManager.writeLimit
                // Bytes per second: the limit when positive, otherwise the larger of measured
                // maximum and default times the factor; e.g. maximum 2048000 and factor 0.5 give
                // 1024000, so an 8192-byte write adds 8,000,000 ns.
                var throttledCapped = Math.max(maxWriteSpeed, speedManager.defaultWriteSpeed)
                if (limit > 0) {
                    throttledCapped = limit
                }
                var writeSpeed = throttledCapped.toDouble()
                if (limit <= 0) {
                    writeSpeed *= speedManager.writeFactor
                }
                val nextWriteTimeDelta = (NANOS_PER_SECOND * byteCount / writeSpeed).toLong()
                synchronized(speedManager) {
                    // The result is max(next + delta, now), so idle time is not banked as credit
                    // for a burst; the lock keeps concurrent streams' updates from being lost.
                    speedManager.nextWriteTime += Math.max(nextWriteTimeDelta, System.nanoTime() - speedManager.nextWriteTime)
                }

                nextWriteTime = speedManager.nextWriteTime
                now = System.nanoTime()
                diff = nextWriteTime - now
                while (diff >= NANOS_PER_SECOND) {
                    try {
                        SystemClock.sleep(diff / (NANOS_PER_SECOND / 1000))
                    } catch (ingnore: IllegalArgumentException) {
                        break
                    }
                    nextWriteTime = speedManager.nextWriteTime
                    now = System.nanoTime()
                    diff = nextWriteTime - now
                }
            }
        } else {
            super.write(source, byteCount)
        }
        if (owner.speedDetector.listener != null) {
            owner.speedDetector.writeCounter.value.getAndAdd(byteCount)
        }
    }
}
