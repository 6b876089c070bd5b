/*
 * Throttle settings and pacing schedule shared by every ThrottledSink and ThrottledSource holding
 * this manager.
 */
package speed

const val NANOS_PER_SECOND = 1000 * 1000 * 1000L// 1秒 = 1000 * 1000 * 1000纳秒

class SpeedManager {
    @Volatile
    @JvmField
    var nextWriteTime = 0L

    @Volatile
    @JvmField
    var nextReadTime = 0L

    @Volatile
    @JvmField
    var writeFactor: Double = 1.0

    @Volatile
    @JvmField
    var readFactor: Double = 1.0

    /**
     * Limits are bytes per second; a positive value replaces the factor-scaled baseline speed.
     */
    @Volatile
    @JvmField
    var writeLimit = 0L

    @Volatile
    @JvmField
    var readLimit = 0L

    @Volatile
    @JvmField
    var defaultWriteSpeed = 1024L

    @Volatile
    @JvmField
    var defaultReadSpeed = 1024L
}
