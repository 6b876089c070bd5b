/*
 * Handles the agree click: records the agreement, closes the dialog, then logs the click event.
 */
package app.privacypolicy

import com.renlano.common.buryingpoint.BuryingPoint

internal class PrivacyAgreeClickAction(
    private val host: PrivacyPolicyDialogManager,
) : Function0<Unit> {

    override fun invoke() {
        host.handleAgree(3)
        host.dismissDialog(3)
        BuryingPoint.doClickOkOnUserNoticeBasicStillDialog()
    }
}
