/*
 * Closes the dialog manager's host activity by calling finish on it.
 */
package app.privacypolicy

internal class FinishActivityAction2(private val dialogManager: PrivacyPolicyDialogManager) : (() -> Unit) {
    override fun invoke() {
        dialogManager.activity.finish()
    }
}
