/*
 * Paces response-body reads when the read factor is below 1 or a read limit is set: each read
 * waits for the shared next-read time, reads one chunk, then pushes that time forward by how long
 * those bytes take at the allowed speed. Every source sharing one SpeedManager draws from the same
 * schedule. Read bytes are counted for the sampler only while a listener is set.
 */
package speed

import android.os.SystemClock
import java.io.IOException
import okio.Buffer
import okio.ForwardingSource
import okio.Source

class ThrottledSource(val owner: ThrottledResponseBody, val source: Source, delegate: Source) : ForwardingSource(delegate) {

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        val speedManager = owner.speedManager
        val read: Long
        var shouldLimitSpeed = 1.0 - speedManager.readFactor > Double.MIN_VALUE || speedManager.readLimit > 0
        if (shouldLimitSpeed) {
            var nextReadTime = speedManager.nextReadTime
            var now = System.nanoTime()
            var diff = nextReadTime - now
            // A wait under one second is not slept; after each sleep the time is re-read since
            // other readers may have advanced it.
            while (diff >= NANOS_PER_SECOND) {
                try {
                    SystemClock.sleep(diff / (NANOS_PER_SECOND / 1000))
                } catch (e: IllegalArgumentException) {
                    break
                }
                nextReadTime = speedManager.nextReadTime
                now = System.nanoTime()
                diff = nextReadTime - now
            }
            // while throttling, reads go in fixed chunks
            read = super.read(sink, 8192)
            // End of stream (-1) skips scheduling and counting.
            if (read != -1L) {
                val maxReadSpeed = owner.speedDetector.maxReadSpeed
                // Without a positive limit, scheduling starts only once the sampler has recorded a
                // maximum read speed.
                if (maxReadSpeed > 0 && speedManager.readFactor < 1 || speedManager.readLimit > 0) {
                    val limit = speedManager.readLimit
                    // Bytes per second: readLimit when positive, otherwise max(measured maximum,
                    // default) times readFactor; e.g. a limit of 8192 and an 8192-byte read move
                    // the next read time one second later.
                    var speedBaseLine = Math.max(maxReadSpeed, speedManager.defaultReadSpeed)
                    if (limit > 0) {
                        speedBaseLine = limit
                    }
                    var res = speedBaseLine.toDouble()
                    if (limit <= 0) {
                        res *= speedManager.readFactor
                    }
                    val nextReadTimeDelta = (NANOS_PER_SECOND * read / res).toLong()
                    synchronized(speedManager) {
                        // next becomes max(next + delta, now) under the manager's lock, so idle
                        // time gives no burst credit and concurrent readers keep one consistent
                        // schedule.
                        speedManager.nextReadTime += Math.max(nextReadTimeDelta, System.nanoTime() - speedManager.nextReadTime)
                    }

                    nextReadTime = speedManager.nextReadTime
                    now = System.nanoTime()
                    diff = nextReadTime - now
                    // This caller also waits out the schedule it just extended, again sleeping
                    // only while a second or more remains.
                    while (diff >= NANOS_PER_SECOND) {
                        try {
                            SystemClock.sleep(diff / (NANOS_PER_SECOND / 1000))
                        } catch (ingnore: IllegalArgumentException) {
                            break
                        }
                        nextReadTime = speedManager.nextReadTime
                        now = System.nanoTime()
                        diff = nextReadTime - now
                    }
                }
            }
        } else {
            read = super.read(sink, byteCount)
        }

        if (read != -1L && owner.speedDetector.listener != null) {
            owner.speedDetector.readCounter.value.getAndAdd(read)
        }
        return read
    }
}
