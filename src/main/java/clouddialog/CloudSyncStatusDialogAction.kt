/*
 * Each call goes to the same component through StitchManager, by an action name plus its
 * arguments. The two factories return the typed interface, which may be null, and the two void
 * actions drop any result.
 */
package clouddialog

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import stitch.StitchManager
import util.DimenUtil

/**
 * Calls into the "CloudSyncStatusDialogAction" component (cloud sync dialogs) through the router.
 */
object CloudSyncStatusDialogAction {
    private const val COMPONENT = "CloudSyncStatusDialogAction"

    /**
     * Checked once, on first use, and then cached, so a later change in support is not seen.
     */
    private val enabled by lazy { DimenUtil.isSupported(COMPONENT) }

    fun isEnabled(): Boolean = enabled

    fun newStatusDialog(activity: Activity, owner: LifecycleOwner?): CloudStatusDialog? =
        StitchManager.execute<CloudStatusDialog>(COMPONENT, "action_new_status_dialog", activity, owner)

    fun newCloudUpgradeHelper(): ICloudUpgradeHelper? =
        StitchManager.execute<ICloudUpgradeHelper>(COMPONENT, "action_new_cloud_upgrade_helper")

    fun launchCloudApp(context: Context?) {
        StitchManager.execute<Unit>(COMPONENT, "action_launch_cloud_app", context)
    }

    fun requestLogin(context: Context) {
        StitchManager.execute<Unit>(COMPONENT, "action_request_login", context)
    }
}
