package time

/**
 * The tracking SDK's clock for event and post times. No network time server is asked (nothing
 * leaves the device): the callback gets the device's clock, with time type 1 (local time).
 */
object PostTimeRegistry {
    const val TIME_TYPE_LOCAL = 1

    fun fetchTime(callback: (time: Long, timeType: Int) -> Unit) {
        callback(System.currentTimeMillis(), TIME_TYPE_LOCAL)
    }
}
