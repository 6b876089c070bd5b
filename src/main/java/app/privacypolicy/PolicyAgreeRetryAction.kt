/*
 * Does the same as PolicyAgreeAction: it dismisses dialog code 6 and nothing more.
 */
package app.privacypolicy

internal class PolicyAgreeRetryAction(private val dialogManager: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        dialogManager.dismissDialog(6)
    }
}
