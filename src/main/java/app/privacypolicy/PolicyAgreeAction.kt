/*
 * Takes no arguments and dismisses the manager's dialog with code 6.
 */
package app.privacypolicy

internal class PolicyAgreeAction(private val dialogManager: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        dialogManager.dismissDialog(6)
    }
}
