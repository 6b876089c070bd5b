/*
 * Decides when to start a sync of recording data and which path it takes. A time stored in shared
 * preferences gates trigRecordSync, which either hands a runnable to the cloud sync module or
 * falls back to a full compare against the media store on the shared record-data executor.
 * mIsInterceptFirstEnterSync is shared state that forces the next trigger onto the full-compare
 * path, and it is cleared once that path runs.
 */
package com.renlano.common.sync

import android.content.Context
import android.os.SystemClock

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.PrefUtil
import com.renlano.common.executor.ExecutorManager
import com.renlano.common.sync.db.RecordDataSync

import app.bridge.SyncActionHelper
import app.cloud2.CloudSync

import kotlin.math.abs

object RecordDataSyncHelper {
    const val TAG: String = "RecordDataSyncHelper"
    var mIsInterceptFirstEnterSync: Boolean = false

    /**
     * 每次执行sync方法前，都预先记录一下当前时间，若后续触发sync方法，记录的时间跟即将触发的sync距离间隔不足1个小时，则不触发
     */
    @JvmStatic
    fun chekLastRecordSyncOverOneHour(): Boolean {
        val appContext = BaseApplication.getAppContext()
        var validInterval = false
        val sharedPreferences = PrefUtil.getSharedPreferences(appContext)
        sharedPreferences?.apply {
            val lastTime = getLong("key_last_enter_time", 0L)
            // Times come from elapsedRealtime, which counts from boot. A value saved before a
            // reboot can exceed the current one, so the difference turns negative and abs compares
            // only its size.
            val intervalTime = SystemClock.elapsedRealtime() - lastTime
            DebugUtil.i(TAG, "checkNeedSyncByLastEnterTime intervalTime: $intervalTime")
            // 如果时间差大于1个小时内就触发同步
            if (lastTime != 0L) {
                // Example: a saved 1,000,000 and a current 4,700,000 give 3,700,000, so sync runs
                // and the saved time is renewed. At or under the limit nothing is written, so the
                // old time keeps counting.
                if (abs(intervalTime) > 3600000L) { // 超过一个小时触发
                    validInterval = true
                    DebugUtil.i(TAG, "checkNeedSyncByLastEnterTime over 1 hour")
                    trigRecordSync(appContext)
                    updateMediaCompareTime(appContext);
                }
            } else {
                // A zero means no time was stored yet: the current time is saved, but no sync
                // starts and false is returned.
                DebugUtil.i(TAG, "checkNeedSyncByLastEnterTime is zero")
                updateMediaCompareTime(appContext);
            }
        }
        return validInterval
    }

    private fun doMediaFullCompare() {
        DebugUtil.i(TAG, "doMediaFullCompare, mIsInterceptFirstEnterSync $mIsInterceptFirstEnterSync")
        // Clearing the flag here means a set flag diverts only one trigger.
        mIsInterceptFirstEnterSync = false
        ExecutorManager.recordDataSyncExecutor?.execute(kotlinx.coroutines.Runnable { runMediaFullCompare()
        })
    }

    @JvmStatic
    fun trigRecordSync(appContext: Context) {
        DebugUtil.i(TAG, "trigRecordSync, mIsInterceptFirstEnterSync $mIsInterceptFirstEnterSync")
        if (mIsInterceptFirstEnterSync || !CloudSync.isRegionSupportCloud()) {
            doMediaFullCompare()
        } else {
            val switchSyncRunnable = kotlinx.coroutines.Runnable { runTrigRecordSyncOnSwitch(appContext)
            }
            var executeResult: Boolean = false
            if (CloudSync.isCloudSyncEnabled()) {
                // The schedule call is made only when cloud sync is enabled. A null result counts
                // as false, and any false result falls back to the full compare below.
                executeResult = stitch.StitchManager.execute<Boolean>("CloudSync", "action_schedule_sync_runnable", appContext, switchSyncRunnable, 500L) ?: false
            }
            DebugUtil.i(TAG, "trigRecordSync,execute runnable result $executeResult ")
            if (!executeResult) {
                doMediaFullCompare()
            }
        }
    }
    @JvmStatic
    fun runScheduledSyncRunnable() {
        SyncActionHelper.triggerSync(-1)
    }

    @JvmStatic
    fun runMediaFullCompare() {
        RecordDataSync.getInstance().syncAllRecordDataFromMedia(
            BaseApplication.getAppContext(), true, false, 0);
    }

    /**
     * This runs the runnable that was handed to the cloud module. A switch state above zero lets
     * the cloud module sync the media database; otherwise the full compare runs.
     */
    private fun runTrigRecordSyncOnSwitch(appContext: Context) {
        // 是否开通云
        val switchStateOn = CloudSync.querySwitchState(false) > 0
        DebugUtil.i(TAG, "trigRecordSync,switchStateOn $switchStateOn ")
        if (switchStateOn) {
            CloudSync.triggerMediaDbSync(appContext)
        } else {
            doMediaFullCompare()
        }
    }

    @JvmStatic
    fun updateMediaCompareTime(appContext: Context) {
        val currentTime = SystemClock.elapsedRealtime()
        PrefUtil.putLong(appContext, "key_last_enter_time", currentTime);
    }

    @JvmStatic
    fun scheduleSyncRunnable() {
        ExecutorManager.recordDataSyncExecutor?.execute(kotlinx.coroutines.Runnable { runScheduledSyncRunnable()
        })
    }
}
