/*
 * When invoked, dismisses the manager's dialog with 5, reports success to its optional callback,
 * then calls BuryingPoint.
 */
package app.privacypolicy

import com.renlano.common.buryingpoint.BuryingPoint

class AgreeClickAction(
    private val manager: PrivacyPolicyDialogManager
) : () -> Unit {
    override fun invoke() {
        manager.dismissDialog(5)
        manager.callback?.onPrivacyPolicySuccess(5)
        BuryingPoint.doClickOkOnConvertPermissionDialog()
    }
}
