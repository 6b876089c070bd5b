/*
 * Top-level settings entry points for the recorder, each published under a ConfigKey name. Some of
 * those names differ from the Kotlin function name, as with getShowRecordModeRedDot. They cover
 * the settings page list, a one-time record-mode red dot kept in preferences, the privacy and
 * boot-registration statement pages, and opening the recorder settings for a result.
 */
@file:JvmName("RecordSettingsKt")

package recorder.settings

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.mimelia.ConfigKey
import com.renlano.base.BaseApplication
import com.renlano.base.utils.PrefUtil
import com.renlano.common.flexible.FollowHandPanelUtils
import com.renlano.setting.about.RecordAboutActivity
import com.renlano.setting.opensource.OpenSourceActivity
import com.renlano.setting.privacypolicy.PrivacyPolicyActivity
import com.renlano.setting.setting.SettingRecorderActivity

/**
 * 录音设置入口
 */

@ConfigKey("getPageNameInSetting") fun getPageNameInSetting():Array<String> {
    // The last entry is a literal class name, not a class reference.
    return arrayOf(SettingRecorderActivity::class.java.name,
                RecordAboutActivity::class.java.name,
                OpenSourceActivity::class.java.name,
                "com.customer.feedback.sdk.activity.FeedbackActivity")
}

@ConfigKey("setRecordModeRedDotShowed") fun setRecordModeRedDotShowed() {
    // The key stores "already shown", so writing true is what hides the dot.
    PrefUtil.putBoolean(BaseApplication.getAppContext(), "record_mode_redDot_visible", true)
}

/**
 * The stored flag is negated: with the key absent it defaults to false, so the dot is needed until
 * setRecordModeRedDotShowed runs.
 */
@ConfigKey("getShowRecordModeRedDot") fun getNeedShowRecordModeRedDot() =
    !PrefUtil.getBoolean(BaseApplication.getAppContext(), "record_mode_redDot_visible", false)

@ConfigKey("launchBootRegPrivacy") fun launchBootRegPrivacy(activity: Activity?,
                                    disableDialogFun: (AlertDialog) -> Unit) {
    // With a null activity nothing happens.
    activity?.apply {
        val checkAppInstall = checkAppInstallStatus(this, "com.coloros.bootreg", disableDialogFun)
        // Only a "not installed" result for the first package tries the second one. A disabled app
        // or a launched page stops here.
        if (checkAppInstall == 1) {
            checkAppInstallStatus(this, "com.oplus.opusermanual", disableDialogFun)
        }
    }
}

@ConfigKey("launchRecordPrivacy") fun launchRecordPrivacy(activity: Activity?, fragmentClassNameType:Int) {
    // The intent is built even when activity is null, but it is only started when one exists.
    val intent = Intent(activity, PrivacyPolicyActivity::class.java)
    intent.putExtra("fragment_class_name_type", fragmentClassNameType)
    activity?.startActivity(intent)
}

@ConfigKey("launchForResult") fun launchForResult(fragment: Fragment, requestCode: Int) {
    val intent = Intent(fragment.context, SettingRecorderActivity::class.java)
    // requestCode goes to FollowHandPanelUtils along with the fragment that started the activity.
    FollowHandPanelUtils.startActivityForResult(fragment, intent, requestCode)
}
