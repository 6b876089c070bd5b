/*
 * Records disagreement for type 8, then dismisses that type's dialog.
 */
package app.privacypolicy

internal class ShowPageEightOtherAction(private val helper: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        helper.handleDisagree(8)
        helper.dismissDialog(8)
    }
}
