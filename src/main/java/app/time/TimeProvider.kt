package app.time

/**
 * The time the tracking SDK stamps and ages its records with: the device clock, given with its
 * type 1 (local time).
 */
class TimeProvider private constructor() {

    fun requestTime(callback: (time: Long, timeType: Int) -> Unit) {
        callback(System.currentTimeMillis(), 1)
    }

    companion object {
        @JvmStatic
        val instance = TimeProvider()
    }
}
