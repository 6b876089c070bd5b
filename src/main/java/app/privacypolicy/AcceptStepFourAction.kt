/*
 * Records agreement for dialog type 4 on the dialog manager, then dismisses that dialog.
 */
package app.privacypolicy

internal class AcceptStepFourAction(private val dialogManager: PrivacyPolicyDialogManager) : (() -> Unit) {
    override fun invoke() {
        dialogManager.handleAgree(4)
        dialogManager.dismissDialog(4)
    }
}
