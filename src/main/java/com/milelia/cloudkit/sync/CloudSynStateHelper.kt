/*
 * Wraps the cloud sync SDK, the account manager and global app flags in stateless static helpers
 * that read and write the sync switch and check login and region support. The current switch read
 * goes through CloudSyncManager's compat query. The legacy read instead calls the cloud status
 * content provider directly, passing a bundle of module, key and fromServer, and reads an int
 * back. Writes turn integer codes into SwitchState values and reach the SDK only on Android R or
 * later. Integer results use -1 for not logged in or no answer, and 0 for a failed SDK query.
 */
package com.milelia.cloudkit.sync

import android.content.ContentProviderClient
import android.content.ContentResolver
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import app.cloud.util.CloudAppChecker
import app.device.CloudHelper

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError
import com.heytap.cloudkit.libsync.cloudswitch.bean.SwitchState
import com.heytap.cloudkit.libsync.cloudswitch.compat.CloudKitSwitchCompatUtil
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import com.milelia.cloudkit.CloudSyncConfigModule
import com.milelia.cloudkit.account.AccountManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

object CloudSynStateHelper {
    private const val TAG = "CloudSynStateHelper"

    /**
     * Returns -1 without querying the SDK when checkLogin is true and the cached login state says
     * logged out. A failed SDK query yields 0; otherwise the SDK's switchState is passed through
     * unchanged.
     */
    @JvmStatic
    fun getSwitchState(checkLogin: Boolean = true): Int {
        if (checkLogin && !isLoginFromCache()) {
            DebugUtil.i(TAG, "getSwitchState cloud is not login", true)
            return -1
        }
        val switchResult = CloudSyncManager.getInstance().getSyncSwitchCompat()
        return if (switchResult.cloudKitError.isSuccess) {
            switchResult.switchState
        }else{
            DebugUtil.i(TAG, "getSwitchState Cloud synchronous not successful ${switchResult.switchState}", true)
            0
        }
    }

    /**
     * 获取老版本switch 状态
     */
    @JvmStatic
    fun getSwitchStateOldVersion(): Int {
        // Stays -1 unless the provider call returns a bundle. So a null context, a failed app
        // check, a missing resolver or client, or a thrown exception all report -1.
        var result = -1
        val context = BaseApplication.getAppContext()
        if (context != null && CloudAppChecker.isCloudAppLegal(context)) {
            val key = "key_sync_switch_state"
            if (!TextUtils.isEmpty(key) && CloudAppChecker.isCloudAppLegal(context)) {
                val uri = Uri.parse("content://ocloudstatus/cloud_status")
                if (uri != null) {
                    val extra: Bundle = Bundle()
                    extra.putString("module", "record")
                    extra.putString("key", key)
                    extra.putBoolean("fromServer", false)
                    var cloudStatus: Bundle? = null //调用云空间远程服务
                    if (CloudAppChecker.isCloudAppLegal(context)) {
                        var contentProviderClient: ContentProviderClient? = null
                        try {
                            val contentResolver: ContentResolver? = context.contentResolver
                            if (contentResolver == null) {
                                DebugUtil.e("CloudStatusHelper", "doRemoteCall error by contentResolver null")
                            } else {
                                // An unstable client keeps a crash in the provider's process from
                                // taking this process down. The finally block closes it whichever
                                // branch ran.
                                contentProviderClient = contentResolver.acquireUnstableContentProviderClient(uri)
                                if (contentProviderClient == null) {
                                    DebugUtil.e("CloudStatusHelper", "doRemoteCall error by ContentProviderClient null")
                                } else {
                                    cloudStatus = contentProviderClient.call("get_cloud_status", null, extra)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            DebugUtil.e("CloudStatusHelper", "doRemoteCall error : " + e.message)
                        } finally {
                            contentProviderClient?.close()
                        }
                    }
                    // Bundle.getInt yields 0 when the key is absent, so -1 here means only that no
                    // bundle came back.
                    result = cloudStatus?.getInt("key_sync_switch_state") ?: -1
                    DebugUtil.d("CloudStatusHelper", "query  key: key_sync_switch_state value : $result")
                }
            } else {
                DebugUtil.e("CloudStatusHelper", "query context null or key null")
            }
        }
        return result
    }

    @JvmStatic
    fun isSupportSwitch(): Boolean {
        return CloudKitSwitchCompatUtil.isSupportSwitch(BaseApplication.getAppContext()).isSuccess
    }

    /**
     * Maps 1 to OPEN_ALL, 2 to OPEN_ONLY_WIFI, and any other value, such as 0 or -1, to CLOSE.
     * Below Android R nothing is sent, and null is returned instead of an SDK error.
     */
    @JvmStatic
    fun setSyncSwitch(switch: Int, checkLogin: Boolean = true): CloudKitError? {
       return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val cloudKitSwitch = when(switch) {
                1 -> {
                    SwitchState.OPEN_ALL
                }
                2 -> {
                    SwitchState.OPEN_ONLY_WIFI
                }
                else -> {
                    SwitchState.CLOSE
                }
            }
            CloudSyncManager.getInstance().setSyncSwitch(cloudKitSwitch, checkLogin)
        } else{
            null
        }
    }

    @JvmStatic
    fun isLogin(): Boolean {
        return AccountManager.sAccountManager.isLogin(BaseApplication.getAppContext())
    }

    @JvmStatic
    fun isLoginFromCache(): Boolean {
        return AccountManager.sAccountManager.isLoginFromCache(BaseApplication.getAppContext())
    }

    /**
     * True only when both the region flag from CloudSyncConfigModule and
     * BaseApplication.sIsMainSystem are set.
     */
    @JvmStatic
    fun isRegionCloudSupport(): Boolean {
        return CloudSyncConfigModule.sRegionSupportCloud && BaseApplication.sIsMainSystem
    }
}
