/*
 * Finishes the host manager's activity when run as a no-argument callback.
 */
package app.privacypolicy

internal class PrivacyHostFinishAction22(
    private val host: PrivacyPolicyDialogManager,
) : Function0<Unit> {

    override fun invoke() {
        host.activity.finish()
    }
}
