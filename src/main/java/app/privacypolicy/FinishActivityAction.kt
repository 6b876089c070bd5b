/*
 * Zero-argument action that finishes the activity held by the dialog manager when invoked.
 */
package app.privacypolicy

internal class FinishActivityAction(private val helper: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        helper.activity.finish()
    }
}
