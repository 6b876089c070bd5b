/*
 * Takes no arguments and dismisses the manager's dialog with code 7.
 */
package app.privacypolicy

internal class PolicyRefuseAction(private val dialogManager: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        dialogManager.dismissDialog(7)
    }
}
