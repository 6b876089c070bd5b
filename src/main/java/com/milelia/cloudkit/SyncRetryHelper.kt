/*
 * Schedules and cancels exact wake-up alarms that broadcast only to this app's package. One kind
 * is a retry-sync alarm per retry type, and the other is a single alarm that clears failed counts
 * at 02:00 GMT+8. Schedule and cancel methods rebuild identical `PendingIntent`s, so a cancel
 * matches what was scheduled. The public methods are `@Synchronized` on the object.
 */
package com.milelia.cloudkit

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.renlano.base.utils.DebugUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object SyncRetryHelper {
    private const val TAG = "SyncRetryHelper"

    @JvmStatic
    @Synchronized
    fun startRetryDelayAlarm(context: Context, timeMs: Long, type: Int) {
        // `timeMs` is wall-clock epoch milliseconds because the alarm type is `RTC_WAKEUP`.
        // Scheduling the same type again replaces the pending alarm for that type.
        val pIntent = getAlarmPendingIntent(context, type) ?: return
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // From API 23 on, `setExactAndAllowWhileIdle` lets the alarm fire during Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMs, pIntent)
        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, timeMs, pIntent)
        }
    }

    @JvmStatic
    @Synchronized
    fun clearSyncAlarm(context: Context?, type: Int) {
        // A null context returns without logging or cancelling anything.
        if (context == null) {
            return
        }
        DebugUtil.i(TAG, "clearSyncAlarm", true)
        val pIntent = getAlarmPendingIntent(context, type) ?: return
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancels the `PendingIntent` itself as well as the alarm registered with it.
        pIntent.cancel()
        alarmMgr.cancel(pIntent)
    }

    private fun getAlarmPendingIntent(context: Context, type: Int): PendingIntent? {
        val retryIntent = Intent("com.multimedia.newsoundrecorder.action.RETRY_SYNC")
        retryIntent.putExtra("retry_type", type)
        retryIntent.setPackage(context.packageName)
        // The request code is the retry type, so each type gets its own `PendingIntent`. The extra
        // does not count when the system matches `PendingIntent`s.
        return PendingIntent.getBroadcast(context, type, retryIntent,
            PendingIntent.FLAG_IMMUTABLE)
    }

    private fun getAlarmPendingIntentForClearTask(context: Context): PendingIntent? {
        val retryIntent = Intent("com.multimedia.newsoundrecorder.action.CLEAR_FAILED_ACTION")
        retryIntent.setPackage(context.packageName)
        // Request code 1 can equal a retry type, but the different action keeps the two intents
        // from matching.
        return PendingIntent.getBroadcast(context, 1, retryIntent,
            PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * 获取清除任务的执行时间 默认是每日的凌晨2点
     *
     * @return 清除任务执行时间的毫秒
     */
    private fun getTimeForClearTask(): Long {
        // Example: at 03:00 GMT+8, today's 02:00 has already passed, so the result is tomorrow at
        // 02:00 GMT+8. At 01:00 the result is today at 02:00.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val now = System.currentTimeMillis()
        calendar.timeInMillis = System.currentTimeMillis()
        // The zone is set before the fields, so 02:00 means 02:00 GMT+8 whatever the device zone.
        calendar.timeZone = TimeZone.getTimeZone("GMT+8")
        calendar[Calendar.HOUR_OF_DAY] = 2
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Strictly greater, so a call at exactly 02:00:00.000 returns the current time.
        if (now > calendar.timeInMillis) {
            calendar.add(Calendar.DATE, 1)
        }
        return calendar.timeInMillis
    }

    @JvmStatic
    @Synchronized
    fun startClearFailCountDelayAlarm(context: Context) {
        val pIntent = getAlarmPendingIntentForClearTask(context) ?: return
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val clearTaskTime = getTimeForClearTask()
        // The formatter uses the device zone and serves only the log line, as does `sdkVersion`.
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateTime = Date(clearTaskTime)
        val sdkVersion = Build.VERSION.RELEASE.uppercase(Locale.getDefault())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, clearTaskTime, pIntent)
        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, clearTaskTime, pIntent)
        }

        DebugUtil.i(TAG, "startClearFailCountDelayAlarm at time: ${sdf.format(dateTime)}, pIntent: $pIntent, sdkVersion: $sdkVersion", true)
    }

    /**
     * 取消清除失败次数的闹钟：先调用[PendingIntent.cancel]，再调用[AlarmManager.cancel]
     */
    @JvmStatic
    @Synchronized
    fun clearClearFailedCountAlarm(context: Context?) {
        if (context == null) {
            return
        }
        DebugUtil.i(TAG, "clearClearFailedCountAlarm", true)
        val pIntent = getAlarmPendingIntentForClearTask(context) ?: return
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        pIntent.cancel()
        alarmMgr.cancel(pIntent)
    }
}
