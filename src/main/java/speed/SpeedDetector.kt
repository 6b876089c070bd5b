/*
 * Per-detector measurement state: ThrottledSink and ThrottledSource add transferred bytes to the
 * counters, and SpeedSampler drains them into the speed fields and reports to the listener.
 */
package speed

import com.heytap.common.iinterface.SpeedListener
import java.util.concurrent.ScheduledFuture

class SpeedDetector(@JvmField val manager: SpeedManager) {
    @JvmField
    val readCounter = lazy(ReadCounterInitializer)

    @JvmField
    val writeCounter = lazy(WriteCounterInitializer)

    @Volatile
    @JvmField
    var readSpeed = 0L

    @Volatile
    @JvmField
    var writeSpeed = 0L

    @Volatile
    @JvmField
    var maxReadSpeed = 0L

    @Volatile
    @JvmField
    var maxWriteSpeed = 0L

    @JvmField
    val scheduler = lazy(SchedulerInitializer)

    @Volatile
    @JvmField
    var scheduledTask: ScheduledFuture<*>? = null

    @Volatile
    @JvmField
    var listener: SpeedListener? = null

    /**
     * The lazy value is the Runnable built by SpeedSampler, created on first access like the
     * counters and scheduler.
     */
    @JvmField
    val sampler = lazy(SpeedSampler(this))

    @Volatile
    @JvmField
    var sampleInterval = 1L
}
