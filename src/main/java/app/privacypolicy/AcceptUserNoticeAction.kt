/*
 * Records agreement for dialog type 1, dismisses that dialog, and then reports the click through
 * BuryingPoint.
 */
package app.privacypolicy

import com.renlano.common.buryingpoint.BuryingPoint

internal class AcceptUserNoticeAction(private val dialogManager: PrivacyPolicyDialogManager) : (() -> Unit) {
    override fun invoke() {
        dialogManager.handleAgree(1)
        dialogManager.dismissDialog(1)
        BuryingPoint.doClickOkOnUserNoticeDialog()
    }
}
