/*
 * Maps a sync result state to the image, text and button resources the status sheet shows, and
 * opens the pages those states point to. whenStateChangeReturnRes reads extra detail from
 * TipStatusManager, such as whether the failure happened in the query step or whether syncSwitch
 * is 1. It then hands the chosen resources to a callback. Each launch method builds an intent and
 * starts it, returning true, or logs the exception and returns false, so a failed launch does not
 * crash the caller.
 */
package com.milelia.cloudkit.tipstatus.dialog

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.provider.Settings
import com.milelia.cloudkit.R
import com.milelia.cloudkit.sync.bean.constant.SyncErrorCode
import com.milelia.cloudkit.sync.config.CloudConfigUtil
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.OS12FeatureUtil
import com.renlano.base.utils.OplusCompactUtil
import com.renlano.base.utils.RtlUtils
import com.renlano.common.buryingpoint.CloudStaticsUtil

object CloudSyncStatusDialogHelper {
    const val TAG = "CloudSyncStatusDialogHelper"

    /**
     * Action used on 13 or later, and component class used before that, for the power-save page in
     * the newer battery package.
     */
    private const val BATTERY_SAVE_MODE_ACTION_OS13 = "oplus.intent.action.PowerSaveActivity"
    private const val BATTERY_SAVE_MODE_PAGE = "com.oplus.powermanager.fuelgaue.PowerSaveActivity"
    private const val BATTERY_PACKAGE_NAME = "com.oplus.battery"

    /**
     * Package and page class used when isOver11dot3 reports false.
     */
    private const val BATTERY_PACKAGE_NAME_OS11_3 = "com.coloros.oppoguardelf"
    private const val BATTERY_SAVE_MODE_PAGE_OS11_3 = "com.coloros.powermanager.fuelgaue.PowerSaveActivity"

    /**
     * Cleanup app package, with the older and the newer action names for its main page.
     */
    private const val PHONE_MANAGER_PACKAGE = "com.coloros.phonemanager"
    private const val CLEAR_DATA_ACTIVITY_ACTION_BEFORE = "com.oppo.cleandroid.ui.ClearMainActivity"
    private const val CLEAR_DATA_ACTIVITY_ACTION_AFTER = "oplus.intent.action.CLEAR_MAIN_ACTIVITY"

    // hap 链接
    private const val URI_CLOUD_QUICK_APP: String = "hap://app/com.heytap.cloudservice/page/audio?enter_id=9"

    /**
     * Opens the link from getCloudAppH5Link, returning false when no link is configured or the
     * launch throws. When the export flag is off, the link is wrapped as the url parameter of a
     * browser deep link; otherwise it is opened directly.
     */
    private fun toCloudH5Link(context: Context):Boolean {
        val uriH5AppLink: String? = CloudConfigUtil.getCloudAppH5Link(context)
        uriH5AppLink?.apply {
            try {
                val backUpUrl: String =
                    if (!FeatureOption.OPLUS_VERSION_EXP) {
                        "heytapbrowser://webpage/view?url=$uriH5AppLink"
                    } else {
                        uriH5AppLink
                    }
                val uri = Uri.parse(backUpUrl)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
                return true
            } catch (e: Exception) {
                DebugUtil.e(TAG, "toCloudH5Link error ", e)
            }
        }
        return false
    }

    /**
     * Opens the link from getCloudQuickAppLink in a new task, with activities above an existing
     * instance cleared. Returns false when no link is configured or the launch throws.
     */
    private fun toCloudQuickApp(context: Context): Boolean {
        val uriStatement: String? = CloudConfigUtil.getCloudQuickAppLink(context)
        uriStatement?.apply {
            try {
                val uri = Uri.parse(this)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context?.startActivity(intent)
                return true
            } catch (e: Exception) {
                DebugUtil.e(TAG, "toCloudQuickApp error ", e)
            }
        }
        return false
    }

    /**
     * 获取电池信息
     */
    fun getBatteryLevelAndChargingStatus(context: Context): Pair<Int, Boolean> {
        // Reads the current capacity percentage and the charging flag from BatteryManager. The
        // pair is (level, isCharging) and is destructured only for the log line.
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val curBatteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val isCharging = bm.isCharging
        val save = Pair<Int, Boolean>(curBatteryLevel, isCharging)
        val (first, second) = save
        DebugUtil.i(TAG, " first = $first" + "  second = $second")
        return save
    }

    /**
     * 拉起存储清理页
     */
    fun startToClearData(context: Context): Boolean {
        // Targets the cleanup package explicitly and passes both action names to
        // getActionForIntent before launching. Any Throwable, including a missing activity, yields
        // false.
        try {
            val intent = Intent()
            intent.setPackage(PHONE_MANAGER_PACKAGE)
            OplusCompactUtil.getActionForIntent(intent, CLEAR_DATA_ACTIVITY_ACTION_BEFORE,
                CLEAR_DATA_ACTIVITY_ACTION_AFTER)
            context.startActivity(intent)
            return true
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "startToClearData", e)
        }
        return false
    }


    fun startToCloudApp(context: Context): Boolean {
        // Export builds use the web link and other builds the quick-app link. The click statistic
        // is recorded whether or not the launch succeeded.
        val isSuccess =
            if (FeatureOption.OPLUS_VERSION_EXP) {
                toCloudH5Link(context)
            } else {
                toCloudQuickApp(context)
            }

        DebugUtil.i(TAG, "startToCloudApp " + " $isSuccess")
        CloudStaticsUtil.addCloudTipsClickViewDataEvent()
        return isSuccess
    }

    /**
     * 拉起省电页面
     */
    fun startToSavePower(context: Context): Boolean {
        try {
            val intent = Intent()
            // The package depends on isOver11dot3. On 13 or later the action plus the package
            // select the page. Earlier versions name the activity explicitly, taking package and
            // class from the same version check.
            if (OplusCompactUtil.isOver11dot3()) {
                intent.setPackage(BATTERY_PACKAGE_NAME)
            } else {
                intent.setPackage(BATTERY_PACKAGE_NAME_OS11_3)
            }
            if (OS12FeatureUtil.isColorOs13OrLater()) {
                intent.action = BATTERY_SAVE_MODE_ACTION_OS13
            } else {
                val componentName = if (OplusCompactUtil.isOver11dot3()) {
                    ComponentName(BATTERY_PACKAGE_NAME, BATTERY_SAVE_MODE_PAGE)
                } else {
                    ComponentName(BATTERY_PACKAGE_NAME_OS11_3, BATTERY_SAVE_MODE_PAGE_OS11_3)
                }
                intent.component = componentName
            }
            context.startActivity(intent)
            return true
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "startToSavePower", e)
        }
        return false
    }

    fun startToWIFISetting(context: Context): Boolean {
        try {
            // Uses the platform Wi-Fi settings action. ActivityNotFoundException is an Exception,
            // so a device with no handler returns false.
            context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            return true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "startToWIFISetting", e)
        }
        return false
    }

    /**
     * Calls callBack exactly once per call with (image, text, button, format argument). The
     * argument is non-null only for the two low-battery states.
     */
    fun whenStateChangeReturnRes(context: Context, mState: Int, callBack: (Int, Int, Int, String?) -> Unit) {
        when (mState) {
            // For these network states, a failure during the query step gets the query-failed
            // text. Otherwise the text depends on whether syncSwitch equals 1.
            44101, 44102 -> {
                val syncData = TipStatusManager.mSyncResultData
                if (syncData != null && syncData.inQueryStep) {
                    callBack.invoke(R.drawable.ic_noconnnection, R.string.query_data_failed, R.string.sync_connect_wlan, null)
                } else {
                    callBack.invoke(R.drawable.ic_noconnnection,
                        if(TipStatusManager.syncSwitch == 1) {
                            R.string.network_error_sync_pause
                        } else {
                            R.string.network_error_not_sync
                        }, R.string.sync_connect_wlan, null)
                }
            }
            46000 -> {
                callBack.invoke(R.drawable.ic_savepower, R.string.open_save_power_mode_sync_pause, R.string.turn_off, null)
            }
            46001 -> {
                // In right-to-left languages the percentage is wrapped with a direction symbol, so
                // it reads correctly inside the translated text. The 20 matches the threshold
                // onResume applies when the device is not charging.
                var describeStr:String? = "20%"
                if (BaseApplication.sIsRTLanguage) {
                    describeStr = RtlUtils.addDirectionSymbolForRtl("20%").toString()
                }
                callBack.invoke(R.drawable.ic_lower_power_20, R.string.lower_power, R.string.know, describeStr)
            }
            46002 -> {
                // Same wrapping for 10, the threshold onResume applies while the device is
                // charging or full.
                var describeStr:String? = "10%"
                if (BaseApplication.sIsRTLanguage) {
                    describeStr = RtlUtils.addDirectionSymbolForRtl("10%").toString()
                }
                callBack.invoke(R.drawable.ic_lowe_power_10, R.string.lower_power_unchar, R.string.know, describeStr)
            }
            // The text says sync has not started when the failure was in the query step, and that
            // sync is paused otherwise. The button leads to storage cleanup in the dialog.
            44109 -> {
                callBack.invoke(R.drawable.ic_cloud_full_stroge,
                    if (TipStatusManager.mSyncResultData?.inQueryStep == true) {
                        R.string.local_storage_full_sync_not_start
                    } else {
                        R.string.local_storage_full_sync_pause
                    }, R.string.clear_storage, null)
            }
            423 -> {
                callBack.invoke(R.drawable.ic_data_document, R.string.data_archived, R.string.know, null)
            }
            46003 -> {
                callBack.invoke(R.drawable.ic_heigh_temp_state, R.string.device_temperature_high_tips, R.string.go_on, null)
            }
            // Same query-step split for the generic network error code. Its reconnect button leads
            // to the dialog's retry path.
            SyncErrorCode.RESULT_NETWORK_ERROR -> {
                if (TipStatusManager.mSyncResultData?.inQueryStep == true) {
                    callBack.invoke(R.drawable.ic_noconnection_sync, R.string.network_anomaly, R.string.reconnect, null)
                } else {
                    callBack.invoke(R.drawable.ic_noconnection_sync, R.string.network_anomaly_sync_pause, R.string.reconnect, null)
                }
            }
            429 -> {
                callBack.invoke(R.drawable.ic_height_user_sync, R.string.server_sync_peak_period, R.string.know, null)
            }
            else -> {
                // Any other state falls back to the server-error texts, again split on the query
                // step, with a reconnect button.
                if (TipStatusManager.mSyncResultData?.inQueryStep == true) {
                    callBack.invoke(R.drawable.ic_server_error_state, R.string.server_error_sync_not_start, R.string.reconnect, null)
                } else {
                    callBack.invoke(R.drawable.ic_server_error_state, R.string.server_error_sync_pause, R.string.reconnect, null)
                }
            }
        }
    }
}
