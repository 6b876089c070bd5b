/*
 * Dismisses dialog code 6 and then reports success with the same code if a callback is set.
 */
package app.privacypolicy

internal class PolicyAgreeSuccessAction(private val dialogManager: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        dialogManager.dismissDialog(6)
        dialogManager.callback?.onPrivacyPolicySuccess(6)
    }
}
