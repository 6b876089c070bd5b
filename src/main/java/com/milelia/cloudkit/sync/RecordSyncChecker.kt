/*
 * Runs the checks that decide whether a sync may start, returning a no-argument SyncCheckResult
 * when all pass and a numeric code for the first that fails. checkCloudSwitchState covers login,
 * switch state and network, and checkSyncPreconditionsMet covers permission, power saving, battery
 * and, when asked, free storage. Each returns at its first failure, so the order of checks fixes
 * which code a caller receives. Two shared preference timestamps, compared against
 * SystemClock.elapsedRealtime, gate timing. One is the last entry time, read by
 * checkLastEnterInOneHour. The other is the last full recovery time, written by
 * updateFullRecoveryTime and read by checkNeedFullRecovery.
 */
package com.milelia.cloudkit.sync

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import android.os.SystemClock

import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.sync.bean.SyncCheckResult
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.milelia.cloudkit.utils.CloudPermissionUtils
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.PrefUtil
import com.renlano.base.utils.StorageUtil
import kotlin.math.abs

/**
 * 启动同步前的检查
 */
object RecordSyncChecker {
    const val TAG = "CloudSyncChecker"
    const val BATTERY_CHARGING_MIN_TEMP = 10
    const val BATTERY_UN_CHARGING_MIN_TEMP = 20
    const val BATTERY_MAX_TEMPERATURE = 40
    /**
     * Lower bound in milliseconds for checkLastEnterInOneHour, so a re-entry within half a second
     * does not count.
     */
    const val TIME_HALF_ONE_SECONDS = 500

    //上次全量恢复的时间
    const val SP_KEY_LAST_FULL_RECOVERY_TIME = "sp_key_last_full_recovery_time"

    /**
     * 300 MiB, that is 314,572,800 bytes of free space, required by isLocalStorageAvailable.
     */
    const val LOCAL_MIN_SPACE = 300 * 1024 * 1024L

    /**
     * Checks run in this order: login (100003), switch query failure (44104, new switch only),
     * switch closed (44103), no network (44101), then a Wi-Fi-only switch on a non-Wi-Fi network
     * (44102). With useNewSwitch false, TipStatusManager.syncSwitch is read instead of querying
     * the SDK.
     */
    @JvmStatic
    fun checkCloudSwitchState(context: Context, useNewSwitch: Boolean = true): SyncCheckResult {
        if (!CloudSynStateHelper.isLoginFromCache()) {
            return SyncCheckResult(100003)
        }
        var switchState = if (useNewSwitch) {
            val result = CloudSyncManager.getInstance().getSyncSwitchCompat()
            DebugUtil.d(TAG, "checkSwitchState：  getSyncSwitchResult:$result", true)
            if (!result.cloudKitError.isSuccess) {
                DebugUtil.e(TAG, "checkSwitchState： error ${result.cloudKitError}")
                return SyncCheckResult(44104)
            }
            result.switchState
        } else {
            TipStatusManager.syncSwitch
        }
        if (switchState == SwitchState.CLOSE.state) {
            DebugUtil.i(TAG, "checkSwitchState: switch closed ")
            return SyncCheckResult(44103)
        }
        val netState = NetworkUtils.getNetState(context)
        if (netState == 0) {
            DebugUtil.i(TAG, "getNetState: no network ", true)
            return SyncCheckResult(44101)
        }
        if (switchState == SwitchState.OPEN_ONLY_WIFI.state && netState != 1 /* ConnectivityManager.TYPE_WIFI */) {
            DebugUtil.i(TAG, "checkSwitchState： netState is not match,netState: $netState", true)
            return SyncCheckResult(44102)
        }
        return SyncCheckResult()
    }

    /**
     * 1小时内是否进入过常规界面
     */
    @JvmStatic
    fun checkLastEnterInOneHour(appContext: Context): Boolean {
        val sp = PrefUtil.getSharedPreferences(appContext)
        if (sp != null) {
            val result = sp.getLong("key_last_enter_time", 0)
            if (result <= 0) {
                DebugUtil.i(TAG, "checkLastEnterInOneHour  lastEnterTime <= 0,return false", true)
                return false
            }
            // elapsedRealtime restarts at boot, so a stored time can be later than now; abs turns
            // that into a positive gap. Example: stored 10,000 and now 11,200 give 1,200 ms, which
            // lies in range, so the method returns true.
            val intervalTime = abs(SystemClock.elapsedRealtime() - result)
            DebugUtil.i(TAG, "checkLastEnterInOneHour  intervalTime ${SystemClock.elapsedRealtime() - result}", true)
            //在0.5s~3600s内再次进入
            if (intervalTime in TIME_HALF_ONE_SECONDS until 3600 * 1000) {
                DebugUtil.i(TAG, "checkLastEnterInOneHour  return true", true)
                return true
            }
        }
        return false
    }
    /**
     * 从未进行过全量恢复或距上次全量恢复超过1小时时返回true
     */
    @JvmStatic
    fun checkNeedFullRecovery(appContext: Context): Boolean {
        val sp = PrefUtil.getSharedPreferences(appContext)
        if (sp != null) {
            val lastSyncTime = sp.getLong(SP_KEY_LAST_FULL_RECOVERY_TIME, 0)
            val intervalTime = SystemClock.elapsedRealtime() - lastSyncTime
            // Example: stored 1,000,000 and now 5,000,000 give 4,000,000 ms, which is above
            // 3,600,000, so the result is true. When preferences are unavailable the method
            // returns false.
            if (lastSyncTime == 0L || intervalTime > 3600 * 1000) {
                return true
            }
        }
        return false
    }

    /**
     * Returns code 44100 when CloudPermissionUtils reports a missing cloud permission, otherwise a
     * passing result.
     */
    @JvmStatic
    fun checkPermission(context: Context): SyncCheckResult {
        if (!CloudPermissionUtils.hasCloudRequirePermission()) {
            DebugUtil.e(TAG, "check permission error")
            return SyncCheckResult(44100)
        }
        return SyncCheckResult()
    }

    /**
     * The order is permission (its own code), power saving (46000), battery temperature (46003),
     * low level while charging (46002), low level while not charging (46001), then storage (44109)
     * only when checkStorage is true.
     */
    @JvmStatic
    fun checkSyncPreconditionsMet(context: Context, checkStorage: Boolean = false): SyncCheckResult {
        val checkPermission = checkPermission(context)
        if (!checkPermission.success()) {
            return checkPermission
        }
        if (isPowerSaveMode(context)) {
            DebugUtil.e(TAG, "power saving mode")
            return SyncCheckResult(46000)
        }
        val batteryInfo = getBatteryInfo(context)
        DebugUtil.i(TAG, "get battery info is:$batteryInfo", true)
        // When the sticky battery intent is unavailable, all battery checks are skipped and the
        // remaining checks decide.
        if (batteryInfo != null) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so the limit is 400. A reading
            // of 415 (41.5 °C) fails with 46003 unless CloudSyncAgent's ignoreCheckHighTemperature
            // is set.
            if (!CloudSyncAgent.getInstance().ignoreCheckHighTemperature && batteryInfo.temperature > BATTERY_MAX_TEMPERATURE * 10) {
                DebugUtil.e(TAG, "battery temperature more than 40")
                return SyncCheckResult(46003)
            }
            // A full battery counts as charging, and an unknown status of -1 falls to the stricter
            // not-charging threshold. So level 15 passes while charging but fails with 46001
            // otherwise.
            val isCharging = batteryInfo.chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING
                    || batteryInfo.chargeStatus == BatteryManager.BATTERY_STATUS_FULL
            if (isCharging && batteryInfo.batteryLevel < BATTERY_CHARGING_MIN_TEMP) {
                DebugUtil.e(TAG, "battery is charging, battery level is less than 10")
                return SyncCheckResult(46002)
            }
            if (!isCharging && batteryInfo.batteryLevel < BATTERY_UN_CHARGING_MIN_TEMP) {
                DebugUtil.e(TAG, "battery is not charging, battery level is less than 20")
                return SyncCheckResult(46001)
            }
        }

        if (checkStorage && !isLocalStorageAvailable(context)) {
            DebugUtil.e(TAG, " local storage less $LOCAL_MIN_SPACE")
            return SyncCheckResult(44109)
        }
        return SyncCheckResult()
    }

    @JvmStatic
    fun getBatteryInfo(context: Context): BatteryInfo? {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast just returns
        // its last intent and keeps no registration. The result is null when no such intent
        // exists.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (batteryIntent != null) {
            return BatteryInfo().also {
                it.batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                it.scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                it.lowBattery = batteryIntent.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false)
                it.chargeStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                it.temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
            }
        }
        return null
    }

    /**
     * 记录上次进行一次全量恢复的时间
     */
    @JvmStatic
    fun updateFullRecoveryTime(appContext: Context) {
        val spFile = PrefUtil.getSharedPreferences(appContext)
        if (spFile != null) {
            // commit writes synchronously, so a checkNeedFullRecovery call right afterwards sees
            // the new elapsedRealtime value. Missing preferences leave the time unrecorded.
            spFile.edit()?.putLong(SP_KEY_LAST_FULL_RECOVERY_TIME, SystemClock.elapsedRealtime())?.commit()
        }
    }

    @JvmStatic
    fun hasInternetConnect(context: Context): Boolean {
        // Any net state other than 0 counts as connected, matching the no-network test in
        // checkCloudSwitchState.
        return NetworkUtils.getNetState(context) != 0
    }

    @JvmStatic
    fun isLocalStorageAvailable(context: Context): Boolean {
        val available = StorageUtil.getAvailableSpace(context) >= LOCAL_MIN_SPACE
        return available
    }

    @JvmStatic
    fun isPowerSaveMode(context: Context): Boolean {
        return (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
    }

    /**
     * Plain holder filled by getBatteryInfo. Each field keeps its -1 or false default when the
     * matching extra is absent from the battery intent.
     */
    class BatteryInfo {
        var batteryLevel: Int = -1
        var scale: Int = -1
        var lowBattery: Boolean = false
        var chargeStatus: Int = -1
        var temperature: Int = -1

        override fun toString(): String {
            return "BatteryInfo(batteryLevel=$batteryLevel, scale=$scale, lowBattery=$lowBattery, chargeStatus=$chargeStatus, temperature=$temperature)"
        }
    }
}
