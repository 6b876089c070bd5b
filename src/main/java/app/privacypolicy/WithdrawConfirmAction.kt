/*
 * Confirms the withdrawal by reporting failure with code 7 to any callback, then dismissing dialog
 * 7 and recording the click event.
 */
package app.privacypolicy

import com.renlano.common.buryingpoint.BuryingPoint

internal class WithdrawConfirmAction(private val dialogManager: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        dialogManager.callback?.onPrivacyPolicyFail(7)
        dialogManager.dismissDialog(7)
        BuryingPoint.doClickOkOnConvertPermissionWithdrawnDialog()
    }
}
