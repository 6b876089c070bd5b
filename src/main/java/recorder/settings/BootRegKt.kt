/*
 * Asks EnableAppUtil about a package and acts on the returned code. Code 1 is only logged, code 2
 * shows the enable dialog, and code 3 launches the package's statement page. Any code comes back
 * unchanged, so callers can pick a fallback package.
 */
package recorder.settings

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.OplusCompactUtil
import com.renlano.common.R
import com.renlano.common.utils.EnableAppUtil

/**
 * @return 1：未安装，2：应用被禁用，弹窗请求启用，3：跳转协议页面
 */
fun checkAppInstallStatus(activity: Activity, toPackage :String, disableDialogFun:((AlertDialog) -> Unit)?): Int {
    val checkAppInstall = EnableAppUtil.isAppInstallEnabled(activity, toPackage)
    when (checkAppInstall) {
        1 -> {
            DebugUtil.w("BootRegUtil", "launchBootRegPrivacyWithCheckResult $toPackage not install")
        }
        2 -> {
            val alertDialog = EnableAppUtil.showEnableDialog(
                activity,
                toPackage,
                R.string.enable_request_title,
                R.string.boot_wizard_disable_message_v2)
            // The dialog is handed to the caller, for example so it can keep a reference or
            // dismiss it later.
            disableDialogFun?.invoke(alertDialog)
        }
        3 -> {
            // The intent targets only the given package. For other packages no action is set and
            // only the package restricts it.
            val bootWizardIntent = Intent()
            bootWizardIntent.`package` = toPackage
            if (toPackage == "com.coloros.bootreg") {
                // OplusCompactUtil sets the action from these two candidates, and extra value 2 is
                // passed along with it.
                OplusCompactUtil.getActionForIntent(bootWizardIntent, "com.coloros.bootreg.activity.statementpage",
                    "com.oplus.bootreg.activity.statementpage")
                bootWizardIntent.putExtra("statement_intent_flag", 2)
            } else if (toPackage == "com.oplus.opusermanual") {
                bootWizardIntent.action = "android.oem.intent.action.OP_LEGAL"
                bootWizardIntent.putExtra("op_legal_notices_type", 3)
            }
            // If no activity can start, the failure is logged and the function still returns 3.
            runCatching {
                activity.startActivity(bootWizardIntent)
            }.onFailure {
                DebugUtil.e("BootRegUtil", "goToPrivacyPage error $it")
            }
        }
    }
    return checkAppInstall
}
