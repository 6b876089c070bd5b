/*
 * Holds static entry points tagged with ConfigKey names: one builds an explicit intent for
 * MiniRecorderActivity, one tests whether a context is that activity, and one reads an incoming
 * intent's extras to run a follow-up step and optionally show a notification permission snack bar.
 */
package miniapp

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.bridge.SettingBridge
import app.mimelia.ConfigKey
import com.renlano.base.ext.IntentExt.getBooleanValue
import com.renlano.base.ext.IntentExt.getIntValue
import com.renlano.common.R
import com.renlano.common.permission.PermissionActivity
import com.renlano.common.permission.PermissionUtils
import com.renlano.miniapp.MiniRecorderActivity

object MiniAppIntents {
    
    @JvmStatic
    @ConfigKey("checkContinueAction")
    fun checkMiniAppContinueAction(context: AppCompatActivity, intent: Intent, disableDialogFun: (dialog: AlertDialog) -> Unit) {
        // A missing NEXT_ACTION reads as -1, which, like any value other than 1, 2 or 3, runs no
        // step.
        val nextAction = intent.getIntValue("NEXT_ACTION", -1)
        when (nextAction) {
            1 -> {
                  SettingBridge.launchRecordPrivacy(context, R.string.privacy_policy_settings_policy_key)
            }
            2 -> {
                SettingBridge.launchBootRegPrivacy(context, disableDialogFun)
            }
            3 -> {
                // Without extras the list is null and is passed on as null.
                val requestPermissions = intent.extras?.getStringArrayList("mini_permission_key")
                PermissionUtils.goToAppSettingConfigurePermissions(context, requestPermissions)
            }
        }
        // Checked apart from NEXT_ACTION, so the snack bar can follow any of the steps above or
        // appear with none of them.
        val checkShowNotificationPermissionSnackBar = intent.getBooleanValue("check_show_notification_permission_snack_bar",
            false)
        if (checkShowNotificationPermissionSnackBar) {
            PermissionActivity.showRequestNotificationPermissionSnackBarWithoutCheck(context)
        }
    }

    @JvmStatic
    @ConfigKey("createMiniAppIntent")
    fun createMiniAppIntent(context: Context): Intent {
        return Intent().apply {
            setClass(context, MiniRecorderActivity::class.java)
        }
    }

    @JvmStatic
    @ConfigKey("isMiniRecorderActivity")
    fun isMiniRecorderActivity(context: Context): Boolean = context is MiniRecorderActivity
}
