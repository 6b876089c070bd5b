/*
 * Shows a dialog asking the user to install an app and records that the dialog was shown. Its
 * install button goes to InstallWpsClickListener with the activity, the helper's convertManager
 * and the value 4.
 */
package app.convert.export

import android.app.Activity
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.common.R
import com.renlano.common.buryingpoint.ConvertStaticsUtil
import com.renlano.common.utils.ViewUtils

internal class ShowWpsGuideDialogCoroutine(
    private val activity: Activity,
    private val helper: ExportHelper
) {
    fun invokeSuspend() {
        val mActivity = activity
        val mCallback = helper.convertManager
        val message = mActivity.getString(R.string.need_install_wps_v2)
        val title = mActivity.getString(R.string.need_install_wps_titile)
        val dialog = COUIAlertDialogBuilder(mActivity)
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setPositiveButton(com.renlano.common.R.string.install, InstallWpsClickListener(mActivity, mCallback, 4))
        dialog.setNegativeButton(com.renlano.common.R.string.cancel) { negativeDialog, _ -> negativeDialog.dismiss() }
        val alertDialog = dialog.create()
        // A back-press cancel and the negative button both just dismiss the dialog. Touching
        // outside does nothing, so the user must pick a button or press back.
        alertDialog.setOnCancelListener { cancelledDialog -> cancelledDialog.dismiss() }
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        ViewUtils.updateWindowLayoutParams(alertDialog.window)
        ConvertStaticsUtil.addShowInstallWpsDialogEvent()

    }
}
