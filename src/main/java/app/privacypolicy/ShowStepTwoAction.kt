/*
 * Shows the dialog for type 1, then dismisses the type 2 dialog.
 */
package app.privacypolicy

internal class ShowStepTwoAction(private val dialogManager: PrivacyPolicyDialogManager) : (() -> Unit) {
    override fun invoke() {
        dialogManager.showDialogForType(1)
        dialogManager.dismissDialog(2)
    }
}
