/*
 * Forwards cloud permission checks and the stored grant status to CloudPermissionUtils, logging
 * each call except the required-permission check. Clearing, reading and setting the grant status
 * all go through the same helper, so a read after clearCloudGrantedStatus reflects whatever that
 * helper now keeps.
 */
package com.milelia.cloudkit.api

import android.content.Context
import com.milelia.cloudkit.utils.CloudPermissionUtils
import com.renlano.base.utils.DebugUtil
import app.mimelia.ConfigKey

object CloudPermissionUtilsApi {

    private const val TAG = "CloudPermissionUtilsApi"

    @JvmStatic
    @ConfigKey("action_clear_cloud_granted_status")
    fun clearCloudGrantedStatus() {
        DebugUtil.i(TAG, "clearCloudGrantedStatus")
        CloudPermissionUtils.clearCloudGrantedStatus()
    }

    @JvmStatic
    @ConfigKey("action_is_cloud_granted")
    fun isStatementCloudGranted(context: Context): Boolean {
        DebugUtil.i(TAG, "isStatementCloudGranted")
        return CloudPermissionUtils.isStatementCloudGranted(context)
    }

    @JvmStatic
    @ConfigKey("action_set_cloud_status")
    fun setCloudGrantedStatus(context: Context) {
        DebugUtil.i(TAG, "setCloudGrantedStatus")
        CloudPermissionUtils.setCloudGrantedStatus(context)
    }

    @JvmStatic
    @ConfigKey("action_has_cloud_required_permission")
    fun hasCloudRequiredPermissions(): Boolean {
        // Unlike the grant-status methods, this check takes no Context.
        return CloudPermissionUtils.hasCloudRequirePermission()
    }

}
