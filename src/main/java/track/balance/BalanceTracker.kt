/*
 * Turns a BalanceRecord into per-minute counts in BalanceDao on a per-app worker thread, then
 * returns the record to the pool. Recent event times are bucketed by MinuteCountCollector and
 * saved as upload counts, after which UploadIntervalChecker may start an upload. Every event time
 * is saved as a create count of one. lastUploadTime is cached here and is also read by
 * UploadIntervalChecker and written by LastUploadTimeUpdater.
 */
package track.balance

import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import prefs.PrefsCache
import storage.balance.BalanceDao
import time.PostTimeRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ExecutorService

internal class BalanceTracker(
    val appId: Long,
    val balanceEventDao: BalanceDao,
    val remoteConfigManager: RemoteConfigManager
) {
    /**
     * A single thread per tracker runs records for one app in submission order, off the caller's
     * thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor {
        Thread(it, "track_balance_task_${appId}")
    }
    var lastUploadTime: Long = 0

    companion object {

        /**
         * Preferences are read only while the cached value is zero or negative, so the first
         * positive value is then served from memory.
         */
        fun getLastUploadTime(tracker: BalanceTracker): Long {
            if (tracker.lastUploadTime <= 0) {
                tracker.lastUploadTime = PrefsCache
                    .get(tracker.appId)
                    .getLong("balance_last_upload_time")
            }
            return tracker.lastUploadTime
        }
    }

    fun processRecord(record: BalanceRecord) {
        executor.execute {
            if (!record.recentEventTimes.isNullOrEmpty()) {
                val recentEventTimes = record.recentEventTimes
                val resultMap = ConcurrentHashMap<Long, Long>()
                // The loop reads resultMap as soon as fetchTime returns, so it saves only the
                // counts already collected by then.
                PostTimeRegistry.fetchTime(MinuteCountCollector(this, recentEventTimes, resultMap))
                for ((key, value) in resultMap.entries) {
                    balanceEventDao.saveUploadCount(key, value, record.timingInterval)
                }
                PostTimeRegistry.fetchTime(UploadIntervalChecker(this))
            }
            record.eventTimes?.forEach {
                // Truncate the timestamp to the start of its minute
                val minutes = it / 60 / 1000 * 60 * 1000
                balanceEventDao.saveCreateCount(minutes, 1, record.timingInterval)
            }
            // Both lists are cleared before pooling, so a reused record cannot replay old
            // timestamps.
            synchronized(record) {
                record.eventTimes = null
                record.recentEventTimes = null
                BalanceRecord.pool.offer(record)
            }
        }
    }
}
