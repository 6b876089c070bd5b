/*
 * On each UI configuration change, lays out the root again and, if the save dialog is showing,
 * replaces it with a new one.
 */
package editrecord

import app.audio.EditViewUtils
import com.garberex.responsiveui.config.UIConfig
import com.renlano.base.utils.DebugUtil

class UiConfigObserver(private val fragment: EditRecordFragment) : Function1<UIConfig.Status, Unit> {
    override fun invoke(status: UIConfig.Status) {
        DebugUtil.d("EditRecordFragment", "onUI config change to $status")
        fragment.requestRootLayout()
        val dialog = EditViewUtils.saveDialog
        if (dialog != null && dialog.isShowing) {
            // The shared reference is cleared after dismissal, so showSaveClipDialog(true) builds
            // a new dialog.
            fragment.syncAlertDialogState()
            EditViewUtils.saveDialog?.dismiss()
            EditViewUtils.saveDialog = null
            fragment.showSaveClipDialog(true)
        }
    }
}
