/*
 * Only dismisses the type 7 dialog; nothing is shown in its place.
 */
package app.privacypolicy

internal class ShowStepSevenAction(private val dialogManager: PrivacyPolicyDialogManager) : (() -> Unit) {
    override fun invoke() {
        dialogManager.dismissDialog(7)
    }
}
