/*
 * When invoked, only dismisses the manager's dialog, passing 5; nothing else runs.
 */
package app.privacypolicy

class ShowPrivacyAction(
    private val manager: PrivacyPolicyDialogManager
) : () -> Unit {
    override fun invoke() {
        manager.dismissDialog(5)
    }
}
