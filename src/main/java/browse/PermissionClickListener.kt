package browse

import android.app.Activity
import android.view.View
import com.renlano.common.permission.PermissionUtils

/**
 * The no-permission page's button: mode 0 asks for the read-audio permission again, mode 1 opens
 * the app's settings page, where a permission that can no longer be asked for is granted.
 */
class PermissionClickListener(private val activity: Activity, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (mode == 0) {
            PermissionUtils.requestReadAudioPermissionForBrowseFile(activity)
        } else {
            PermissionUtils.goToAppSettingConfigurePermissions(activity)
        }
    }
}
