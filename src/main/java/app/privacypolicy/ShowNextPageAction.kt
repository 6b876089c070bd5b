/*
 * Shows the dialog of type 1, then dismisses the dialog of type 3, in that order.
 */
package app.privacypolicy

internal class ShowNextPageAction(
    private val helper: PrivacyPolicyDialogManager
) : () -> Unit {
    override fun invoke() {
        helper.showDialogForType(1)
        helper.dismissDialog(3)
    }
}
