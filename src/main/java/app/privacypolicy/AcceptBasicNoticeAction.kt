/*
 * Click handler that records agreement for dialog type 2, dismisses that dialog, then reports the
 * click through BuryingPoint.
 */
package app.privacypolicy

import com.renlano.common.buryingpoint.BuryingPoint

internal class AcceptBasicNoticeAction(private val dialogManager: PrivacyPolicyDialogManager) : (() -> Unit) {
    override fun invoke() {
        dialogManager.handleAgree(2)
        dialogManager.dismissDialog(2)
        BuryingPoint.doClickOkOnUserNoticeBasicDialog()
    }
}
