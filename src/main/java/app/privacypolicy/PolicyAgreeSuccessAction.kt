package app.privacypolicy

internal class PolicyAgreeSuccessAction(private val dialogManager: PrivacyPolicyDialogManager) : () -> Unit {
    override fun invoke() {
        dialogManager.dispatchResult(6)
        dialogManager.callback?.onPrivacyPolicySuccess(6)
    }
}
