/*
 * Records agreement for type 8, then dismisses that type's dialog.
 */
package app.privacypolicy

internal class ShowPageEightAction(private val helper: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        helper.handleAgree(8)
        helper.dismissDialog(8)
    }
}
