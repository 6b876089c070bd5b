/*
 * Stores and reads a cloud-grant flag as an int preference, and checks the storage permission that
 * cloud sync needs. The flag becomes 1 after setCloudGrantedStatus and 0 after
 * clearCloudGrantedStatus. Before either call, isStatementCloudGranted falls back to a default
 * chosen by sell mode. Both writers log the value they read back right after writing.
 */
package com.milelia.cloudkit.utils

import android.content.Context
import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.FunctionOption
import java.util.Date

/**
 * 权限工具类
 */
object CloudPermissionUtils {

    const val TAG = "PermissionUtils"
    /**
     * Log tag used by the set and clear methods, separate from the public TAG.
     */
    private const val CLOUD_PERMISSION = "cloud_permission"
    /**
     * Preference key that holds PERMISSION_APPLIED or PERMISSION_NOT_APPLY.
     */
    private const val FIRST_APPLY_PERMISSION_CLOUD = "first_apply_permission_cloud"
    private const val PERMISSION_APPLIED = 1
    private const val PERMISSION_NOT_APPLY = 0

    @JvmStatic
    fun isStatementCloudGranted(context: Context): Boolean {
        //未设置时的默认值：售卖模式下视为已授权
        val notApply = if (FunctionOption.isSupportSellMode()) {
            PERMISSION_APPLIED
        } else {
            PERMISSION_NOT_APPLY
        }

        // A stored value overrides the default, so after clearCloudGrantedStatus writes 0 this
        // returns false even in sell mode.
        return PERMISSION_APPLIED == StorageManager.getIntPref(
            context.applicationContext,
            FIRST_APPLY_PERMISSION_CLOUD,
            notApply
        )
    }

    @JvmStatic
    fun setCloudGrantedStatus(context: Context) {
        StorageManager.setIntPrefApply(context.applicationContext, FIRST_APPLY_PERMISSION_CLOUD, PERMISSION_APPLIED)
        DebugUtil.d(
            CLOUD_PERMISSION, "setCloudGrantedStatus in " + Date() +
                    ", and cloud permission is open" + isStatementCloudGranted(BaseApplication.getAppContext())
        )
    }

    @JvmStatic
    fun clearCloudGrantedStatus() {
        // This method takes no context, so it writes through the application context from
        // BaseApplication.
        StorageManager.setIntPrefApply(BaseApplication.getAppContext(), FIRST_APPLY_PERMISSION_CLOUD, PERMISSION_NOT_APPLY)
        DebugUtil.d(
            CLOUD_PERMISSION, "clearCloudGrantedStatus in " + Date() +
                    ", and cloud permission is open" + isStatementCloudGranted(BaseApplication.getAppContext())
        )
    }

    //云同步依赖sd卡操作权限
    @JvmStatic
    fun hasCloudRequirePermission(): Boolean {
        // Before Android R the plain storage permission is enough, and on R or later all-files
        // access is required.
        return if (!BaseUtil.isAndroidROrLater()) {
            PermissionUtils.hasStoragePermission()
        } else PermissionUtils.hasAllFilePermission()
    }
}
