/*
 * Creates cloud status dialog and upgrade helper instances behind their interfaces, opens the
 * cloud app, and runs sign-in followed by a sync. requestSignLogin hands a callback to
 * AccountManager. When sign-in completes, the callback compares the cached login id with the
 * current user and picks which sync to trigger.
 */
package com.milelia.cloudkit.api

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import clouddialog.CloudStatusDialog
import clouddialog.ICloudUpgradeHelper
import app.cloud2.CloudSync
import com.milelia.cloudkit.account.AccountBean
import com.milelia.cloudkit.account.AccountManager
import com.milelia.cloudkit.account.IAccountInfoCallback
import com.milelia.cloudkit.tipstatus.dialog.CloudSyncStatusDialog
import com.milelia.cloudkit.tipstatus.dialog.CloudSyncStatusDialogHelper
import com.milelia.cloudkit.tipstatus.dialog.CloudUpgradeHelper
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import app.mimelia.ConfigKey

object CloudSyncStatusDialogApi {

    private const val TAG = "CloudSyncStatusDialogApi"

    @JvmStatic
    @ConfigKey("action_new_status_dialog")
    fun newCloudStatusDialog(mContext: Context, lifecycle: LifecycleOwner?): CloudStatusDialog {
        // A new dialog is built on each call, and lifecycle may be null.
        return CloudSyncStatusDialog(mContext, lifecycle)
    }

    @JvmStatic
    @ConfigKey("action_new_cloud_upgrade_helper")
    fun newCloudUpgradeHelper(): ICloudUpgradeHelper {
        return CloudUpgradeHelper()
    }

    @JvmStatic
    @ConfigKey("action_launch_cloud_app")
    fun launchCloudApp(context: Context) {
        CloudSyncStatusDialogHelper.startToCloudApp(context)
    }

    @JvmStatic
    @ConfigKey("action_request_login")
    fun requestSignLogin(context: Context) {
        val accountManager = AccountManager.sAccountManager
        accountManager.reqSignInAccount(
            context,
            object : IAccountInfoCallback {
                override fun onComplete(account: AccountBean) {
                    DebugUtil.i(TAG, "reqSignInAccount  $account")
                    val oldLoginId =
                        accountManager.getLoginIdFromCache(BaseApplication.getAppContext())
                    // If there is no cached id, or only a blank one, the callback ends without
                    // saving an id or starting any sync.
                    if (oldLoginId.isNullOrBlank()) {
                        return
                    }

                    val newLoginId = accountManager.checkUserIdChanged(context, oldLoginId)
                    if (newLoginId) {//需要切换账户
                        accountManager.saveUserId(context, oldLoginId)
                        // Sync is stopped for logout before type 2 is triggered, so the stop is
                        // requested first. Both calls use the application context rather than the
                        // caller's.
                        CloudSync.stopSyncForLoginOut(BaseApplication.getAppContext(), false)
                        CloudSync.triggerCloudSync(BaseApplication.getAppContext(), 2)
                    } else {
                        // When checkUserIdChanged returns false, only a type 3 sync is triggered
                        // and no id is saved.
                        CloudSync.triggerCloudSync(
                            BaseApplication.getAppContext(),
                            3
                        )
                    }
                }
            }
        )
    }

}
