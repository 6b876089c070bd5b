/*
 * Carries one batch of event timestamps and a timing interval to BalanceTracker, plus a shared
 * queue from which spent instances are taken again.
 */
package track.balance

import app.mode.enums.UploadType
import java.util.concurrent.ConcurrentLinkedQueue

internal class BalanceRecord {

    // Records are reused: BalanceTracker returns processed records to this pool.
    companion object BalanceRecordPool {
        val pool by lazy {
            ConcurrentLinkedQueue<BalanceRecord>()
        }

        fun obtain(): BalanceRecord {
            // Callers must fill in the lists, because records that BalanceTracker returns to the
            // pool come back with both lists null.
            return pool.poll() ?: BalanceRecord()
        }
    }

    var timingInterval = UploadType.TIMING.value()
    var eventTimes: List<Long>? = emptyList()
    var recentEventTimes: List<Long>? = emptyList()

}
