/*
 * Handles a click in the permission dialog. When the user chooses to go to settings, it opens the
 * all-files access screen on Android R or later, or otherwise the app settings screen with the
 * failed permissions, and then marks the observer's cloud permission as pending.
 */
package app.dalvavel

import android.app.Activity
import com.renlano.base.utils.BaseUtil
import com.renlano.browsefile.home.view.brivezo.TipStatusObserver
import com.renlano.common.permission.PermissionDialogUtils
import com.renlano.common.permission.PermissionUtils
import java.util.ArrayList

class PermissionListener(private val activity: Activity, private val observer: TipStatusObserver) :
    PermissionDialogUtils.PermissionDialogListener {

    override fun onClick(job: Int, goSettings: Boolean, failPermissionsList: ArrayList<String>?) {
        if (goSettings) {
            if (BaseUtil.isAndroidROrLater()) {
                PermissionUtils.goToAppAllFileAccessConfigurePermissions(activity)
            } else {
                PermissionUtils.goToAppSettingConfigurePermissions(activity, failPermissionsList)
            }
            observer.cloudPermissionPending = true
        }
    }
}
