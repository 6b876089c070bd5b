/*
 * Acts as a callback that counts the given timestamps per minute into a shared map, measured
 * against the time passed to it. Timestamps at least seven days (604,800,000 ms) older than that
 * time are skipped.
 */
package track.balance

import java.util.concurrent.ConcurrentHashMap

internal class MinuteCountCollector(
    private val tracker: BalanceTracker,
    private val list: List<Long>?,
    private val resultMap: ConcurrentHashMap<Long, Long>
) : (Long, Int) -> Unit {
    override fun invoke(time: Long, status: Int) {
        list?.forEach {
            // Skip events older than seven days
            if (time - it >= 86400 * 7 * 1000) {
                return@forEach
            }
            // Integer division floors the value to the minute: 90,500 ms becomes 1 minute, which
            // is 60,000 ms.
            val minutes = it / 60 / 1000 * 60 * 1000
            if (resultMap.containsKey(minutes)) {
                resultMap[minutes]?.let { oldValue ->
                    resultMap.replace(minutes, oldValue + 1)
                }
            } else {
                resultMap.putIfAbsent(minutes, 1)
            }
        }
    }
}
