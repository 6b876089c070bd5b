/*
 * Exposes the cloud-switch tip state and the cloud settings entry points as static methods, each
 * tagged with a ConfigKey string. Almost every call forwards straight to TipStatusManager, so the
 * live status, last sync result, syncing flag and switch state all come from that one shared
 * object rather than from fields here. Listeners are added and removed through the same manager,
 * so a caller passes the same instance to both. checkSyncAbnormalStop is the only method with its
 * own logic: it reads two values from the manager and may start a sync.
 */
package com.milelia.cloudkit.api

import android.content.Context
import androidx.lifecycle.LiveData
import app.cloud2.CloudSync
import app.brivezo.CloudSwitchListener
import app.brivezo.BriveZoInfo
import com.milelia.cloudkit.oldcompat.CloudPermissionActivity
import com.milelia.cloudkit.sync.ui.SettingRecordSyncActivity
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.utils.DebugUtil
import app.mimelia.ConfigKey

/**
 * @fun: To manager the tip state and setting status of record cloud switch.
 */
object BriveZoManagerApi {

    private const val TAG = "BriveZoManagerApi"

    @JvmStatic
    @ConfigKey("get_cloud_sync_status")
    fun getCloudStatusLiveData(): LiveData<BriveZoInfo?>? {
        DebugUtil.i(TAG, "getCloudStatusLiveData")
        // Returns the manager's LiveData object itself, so every caller observes the same stream,
        // and its value may be null.
        return TipStatusManager.tipStatusLiveData
    }

    @JvmStatic
    @ConfigKey("init_cloud_state")
    fun initCloudState() {
        TipStatusManager.init()
    }

    @JvmStatic
    @ConfigKey("get_cloud_sync_result")
    fun getCloudSyncResultCode(): Int {
        DebugUtil.i(TAG, "getCloudSyncResultCode")
        return TipStatusManager.syncResult
    }

    @JvmStatic
    @ConfigKey("launch_cloud_setting_activity")
    fun launchCloudSettingPage(context: Context?) {
        DebugUtil.i(TAG, "launchCloudSettingPage")
        TipStatusManager.toCloudSetting(context)
    }

    @JvmStatic
    @ConfigKey(
        "get_cloud_permission_activity_name"
    )
    /**
     * Both name getters return the fully qualified name from Class.name, a string a caller can use
     * to address the activity without referencing its class.
     */
    fun getCloudPermissionActivityName(): String? {
        return CloudPermissionActivity::class.java.name
    }

    @JvmStatic
    @ConfigKey(
        "get_record_setting_activity_name"
    )
    fun getRecordCloudSettingActivityName(): String {
        return SettingRecordSyncActivity::class.java.name
    }

    @JvmStatic
    @ConfigKey("is_need_show_guide")
    fun isNeedShowCloudGuide(): Boolean {
        return TipStatusManager.isNeedShowGuide()
    }

    @JvmStatic
    @ConfigKey("action_isSyncing")
    fun isSyncing(): Boolean {
        return TipStatusManager.isSyncing()
    }

    @JvmStatic
    @ConfigKey("get_cloud_switch_state_on")
    fun isCloudSwitchOn(): Boolean {
        return TipStatusManager.isCloudOn()
    }

    @JvmStatic
    @ConfigKey("register_cloud_switch_listener")
    fun registerCloudSwitchChangeListener(listener: CloudSwitchListener?) {
        DebugUtil.i(TAG, "registerCloudSwitchChangeListener")
        TipStatusManager.registerCloudListener(listener)
    }

    @JvmStatic
    @ConfigKey("unregister_cloud_switch_listener")
    fun unregisterCloudSwitchChangeListener(listener: CloudSwitchListener?) {
        TipStatusManager.unregisterCloudToggleListener(listener)
    }

    @JvmStatic
    @ConfigKey("check_sync_abnormal_stop")
    fun checkSyncAbnormalStop(context: Context): Boolean {
        DebugUtil.i(TAG, "checkSyncAbnormalStop")
        val mgr = TipStatusManager
        // A resync starts only when both hold: work is pending and the last result is one of the
        // abnormal-stop codes. For example, a needSyncCount of 0 returns false whatever syncResult
        // is.
        if (mgr.needSyncCount > 0 && mgr.ABNORMAL_STOP_SYNC_CODES.contains(mgr.syncResult)) {
            DebugUtil.i(
                TAG,
                "trig sync cloud onResume sync result in abnormal stop sync reason."
            )
            // Type 3 is passed to CloudSync, and the true result tells the caller that a sync was
            // requested.
            CloudSync.triggerCloudSync(context, 3)
            return true
        }
        return false
    }

    @JvmStatic
    @ConfigKey("isRefreshUIOfSync")
    fun isRefreshUIOfSync(): Boolean {
        return TipStatusManager.isRefreshUIOfSync()
    }

    @JvmStatic
    @ConfigKey("checkNeedSyncFullRecovery")
    fun checkNeedSyncFullRecovery(): Boolean {
        return TipStatusManager.checkNeedSyncFullRecovery()
    }
}
