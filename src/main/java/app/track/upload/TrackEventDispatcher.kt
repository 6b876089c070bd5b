/*
 * Holds one app's event DAO, its remote config and two single-thread executors, and forwards
 * stored event times to that app's balance tracker. Other code reads these fields, and the lazily
 * created History is stored back here so that later tasks reuse it. reportEventTimes does nothing
 * while remote config is disabled.
 */
package app.track.upload

import track.balance.BalanceRecord
import com.oplus.nearx.track.internal.remoteconfig.RemoteConfigManager
import event.TrackEvent as TrackEventBase
import app.logan.History
import app.track.TrackRegistry
import track.storage.TrackEventDao
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

class TrackEventDispatcher (
    val appId: Long,
    val trackEventDao: TrackEventDao,
    val remoteConfigManager: RemoteConfigManager
) {

    /**
     * content provider history, created on first use
     */
    var history: History? = null

    /**
     * timing task thread pool
     */
    val timingExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(object : ThreadFactory {

            // Each executor runs one worker thread, named with the appId so that timing and
            // realtime threads of different apps can be told apart.
            override fun newThread(r: Runnable): Thread {
                return Thread(r, "track_timing_task_" + appId)
            }
        })

    /**
     * realTime task thread pool
     */
    val realTimeExecutor: ExecutorService =
        Executors.newSingleThreadExecutor(object : ThreadFactory {

            override fun newThread(r: Runnable): Thread {
                return Thread(r, "track_realTime_task_" + appId)
            }
        })

    fun reportEventTimes(events: List<TrackEventBase>,
                         timingInterval: Int)
    {
        if (!remoteConfigManager.isEnabled()) {
            return
        }
        // Copies the eventTime of every event in list order. For example, events at 1000 and 2000
        // give eventTimes [1000, 2000] with the passed interval.
        val balanceRecord = BalanceRecord.obtain().apply {
            this.timingInterval = timingInterval
            eventTimes = mutableListOf<Long>().apply {
                events.forEach { add(it.eventTime) }
            }
        }
        TrackRegistry.get(appId).balanceTracker.processRecord(balanceRecord)
    }

}
