/*
 * Records disagreement for dialog type 1, shows the type 3 dialog, then dismisses the type 1
 * dialog.
 */
package app.privacypolicy

internal class RejectPolicyAction(private val dialogManager: PrivacyPolicyDialogManager) : (() -> Unit) {
    override fun invoke() {
        dialogManager.handleDisagree(1)
        dialogManager.showDialogForType(3)
        dialogManager.dismissDialog(1)
    }
}
