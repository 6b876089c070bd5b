/*
 * Shows the dialog for type 1, then dismisses the type 2 dialog.
 */
package app.privacypolicy

internal class GoToStepTwoAction(private val dialogManager: PrivacyPolicyDialogManager) : (() -> Unit) {
    override fun invoke() {
        dialogManager.showDialogForType(1)
        dialogManager.dismissDialog(2)
    }
}
