/*
 * Provides entry points for cloud sync control, forwarding to SyncTriggerManager,
 * CloudSynStateHelper, TipStatusManager, CloudPushAgent and CloudSyncAgent. Triggering goes
 * through a SyncTriggerManager fetched on each call from getInstance(context), and integer sync
 * types are turned into that manager's backup or recovery calls. trigBackupNow reuses
 * trigCloudSync with type 1. trigMediaDBSync reads the switch state first to choose between a
 * scheduled job and a direct trigger. release tears down the trigger, tip and push parts together.
 */
package com.milelia.cloudkit.api

import android.content.Context
import app.bridge.SyncActionHelper
import com.milelia.cloudkit.SyncTriggerManager
import com.milelia.cloudkit.push.CloudPushAgent
import com.milelia.cloudkit.sync.CloudSynStateHelper
import com.milelia.cloudkit.sync.CloudSyncAgent
import com.milelia.cloudkit.tipstatus.TipStatusManager
import com.renlano.base.utils.DebugUtil
import app.mimelia.ConfigKey

object CloudSyncApi {

    private const val TAG = "CloudSyncApi"

    @JvmStatic
    @ConfigKey("action_support_switch")
    fun isSupportSwitch(): Boolean {
        DebugUtil.i(TAG, "isSupportSwitch")
        return CloudSynStateHelper.isSupportSwitch()
    }

    @JvmStatic
    @ConfigKey("RELEASE_CLOUD_SYNC")
    fun release() {
        DebugUtil.i(TAG, "release", true)
        // Teardown order is the trigger manager first, then tip status, then the push unregister.
        SyncTriggerManager.release()
        TipStatusManager.release()
        CloudPushAgent.unregister()
    }

    @JvmStatic
    @ConfigKey("action_is_cloud_on")
    fun isCloudOn(): Boolean {
        return TipStatusManager.isCloudOn()
    }

    @JvmStatic
    @ConfigKey("action_region_support_cloud")
    fun isSupportCloudArea(): Boolean {
        return CloudSynStateHelper.isRegionCloudSupport()
    }

    @JvmStatic
    @ConfigKey("action_set_sync_switch")
    fun setSyncSwitch(switchType: Int, isOn: Boolean = true): Boolean {
        DebugUtil.i(TAG, "setSyncSwitch")
        val error = CloudSynStateHelper.setSyncSwitch(switchType, isOn)
        // A null result counts as failure, and so does any nonzero bizErrorCode; true comes back
        // only for a returned object whose code is 0.
        return error != null && error.bizErrorCode == 0
    }

    @JvmStatic
    @ConfigKey("action_query_cloud_switch_state")
    fun queryCloudSwitchState(needRefresh: Boolean = true): Int {
        // needRefresh defaults to true for outside callers, while trigMediaDBSync passes false.
        return CloudSynStateHelper.getSwitchState(needRefresh)
    }

    @JvmStatic
    @ConfigKey("STOP_SYNC_FOR_CLEAR_VERSION")
    fun stopSyncForClearAnchor(context: Context) {
        DebugUtil.i(TAG, "stopSyncForClearAnchor")

        val syncMgr: SyncTriggerManager = SyncTriggerManager.getInstance(context)
        syncMgr.trigStopSyncForClearAnchor()
    }

    @JvmStatic
    @ConfigKey("STOP_SYNC_FOR_LOGIN_OUT")
    fun stopSyncForLoginOut(context: Context, isDiffLoginUser: Boolean) {
        SyncTriggerManager.getInstance(context).trigStopSyncForLoginOut(isDiffLoginUser)
    }

    @JvmStatic
    @ConfigKey("TRIG_BACK_UP")
    fun trigBackupNow(context: Context) {
        DebugUtil.i(TAG, "trigBackupNow", true)
        trigCloudSync(context, 1)
    }

    @JvmStatic
    @ConfigKey("action_schedule_sync_runnable")
    fun scheduleSyncRunnable(context: Context, runnable: Runnable, delayMillis: Long): Boolean {
        DebugUtil.i(TAG, "scheduleSyncRunnable")
        val syncMgr: SyncTriggerManager = SyncTriggerManager.getInstance(context)
        return syncMgr.scheduleWorkerJob(runnable, delayMillis)
    }

    /**
     * @param context: the context;
     * @param syncType: 1-backup; 2, 3-recovery.
     * @return void
     */
    @JvmStatic
    @ConfigKey("trigCloudSync")
    fun trigCloudSync(context: Context, syncType: Int) {
        DebugUtil.i(TAG, "trigCloudSync, syncType = $syncType", true)
        val syncMgr: SyncTriggerManager = SyncTriggerManager.getInstance(context)
        // Type 2 maps to trigRecoveryNow(1) and type 3 to trigRecoveryNow(0). Any other value,
        // such as 0 or 4, is only logged as an error and nothing is triggered.
        when (syncType) {
            1 -> syncMgr.trigBackupNow()
            2 -> syncMgr.trigRecoveryNow(1)
            3 -> syncMgr.trigRecoveryNow(0)
            else -> {
                DebugUtil.e(TAG, "not support syncType = $syncType")
            }
        }
    }

    @JvmStatic
    @ConfigKey("TRIG_MEDIA_DB_SYNC")
    fun trigMediaDBSync(context: Context, syncType: Int) {
        DebugUtil.i(
            TAG,
            "trigMediaDBSync  $syncType, isCloudOn ${TipStatusManager.isCloudOn()}",
            true
        )
        // A switch state of zero or below sends the request through
        // scheduleWorkerJobWithoutCheckCloud with no delay. That job runs
        // SyncActionHelper.trigSync with the raw syncType, and the method returns before the
        // mapping below.
        if (0 >= queryCloudSwitchState(false)) {
            val syncMgr = SyncTriggerManager.getInstance(context)
            syncMgr.scheduleWorkerJobWithoutCheckCloud({ SyncActionHelper.trigSync(syncType) }, 0L)
            return
        }

        // With a positive switch state, types map as in trigCloudSync, except that the recovery
        // calls pass true as an extra first argument.
        when (syncType) {
            1 -> {
                SyncTriggerManager.getInstance(context).trigBackupNow()
            }
            2 -> {
                SyncTriggerManager.getInstance(context)
                    .trigRecoveryNow(true, 1)
            }
            3 -> {
                SyncTriggerManager.getInstance(context)
                    .trigRecoveryNow(true, 0)
            }
            else -> {
                DebugUtil.e(
                    TAG,
                    "trigMediaDBSyncDelayed not support syncType $syncType, true"
                )
            }
        }
    }

    @JvmStatic
    @ConfigKey("action_register_push_if_need")
    fun registerPushIfNeed(context: Context) {
        CloudPushAgent.checkPushRegister(context)
    }

    @JvmStatic
    @ConfigKey("action_ignore_high_temperature")
    fun setIgnoreHighTemperature(ignore: Boolean) {
        DebugUtil.w(TAG, "setIgnoreHighTemperature $ignore")
        // Writes the flag on the instance returned by CloudSyncAgent.getInstance(), and logs it as
        // a warning.
        CloudSyncAgent.getInstance().ignoreCheckHighTemperature = ignore
    }
}
