/*
 * Implements the privacy policy delegate interface by forwarding each call to one dialog manager
 * chosen at construction. It also keeps which dialogs are showing, and whether the policy was
 * agreed, across activity recreation. onSaveInstanceState writes the manager's open-dialog list
 * and agreement flag under two keys. onRestoreInstanceState marks the manager as recreated and
 * refills its dialog queue and flag from those same keys.
 */
package app.privacypolicy

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renlano.base.utils.DebugUtil
import privacy.IPrivacyPolicyDelegate
import privacy.PrivacyPolicyListener

class PrivacyPolicyDelegate(activity: AppCompatActivity, dialogType: Int, privacyPolicyListener: PrivacyPolicyListener?) :
    IPrivacyPolicyDelegate {
    private val mActivity = activity
    /**
     * Type 1 selects PrivacyPolicyDialogDelegate. Both 0 and any other value get the plain
     * PrivacyPolicyDialogManager.
     */
    private val mDialogManager: PrivacyPolicyDialogManager = when (dialogType) {
        0 -> {
            PrivacyPolicyDialogManager(activity, privacyPolicyListener)
        }

        1 -> {
            PrivacyPolicyDialogDelegate(activity, privacyPolicyListener)
        }

        else -> {
            PrivacyPolicyDialogManager(activity, privacyPolicyListener)
        }
    }

    override fun checkPermissionStates() {
        mDialogManager.checkPermissionState()
    }

    override fun resumeShowUserNotice(type: Int, forceShow: Boolean) {
        mDialogManager.resumeShowUserNotice(type, forceShow)
    }

    override fun getCurrentDialogKey(): Int? {
        return mDialogManager.findCurrentShowingDialogKey()
    }

    override fun dismissAllDialogs() {
        mDialogManager.dismissAllDialog()
    }

    override fun hasFunctionPermission(): Boolean {
        return mDialogManager.isAgreedPolicy
    }

    /**
     * This goes through the manager class's static check with the activity, not through the chosen
     * manager instance.
     */
    override fun shouldShowPrivacyPolicy(): Boolean {
        return PrivacyPolicyDialogManager.isPrivacyPolicyAccepted(mActivity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugUtil.i("PrivacyPolicyDelegate", "onConfigurationChanged")
        mDialogManager.onConfigurationChanged()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val currentShowDialogList = mDialogManager.saveDialogInstance()
        DebugUtil.i("PrivacyPolicyDelegate", "onSaveInstanceState,current show dialog list = $currentShowDialogList")
        outState.putIntegerArrayList("key_show_dialog_array_list", currentShowDialogList)
        outState.putBoolean("function_has_permission", mDialogManager.isAgreedPolicy)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        val currentShowDialogList =
            savedInstanceState.getIntegerArrayList("key_show_dialog_array_list")
        DebugUtil.i("PrivacyPolicyDelegate", "onRestoreInstanceState,current show dialog list = $currentShowDialogList")
        mDialogManager.isReCreate = true
        // A missing list leaves the queue unchanged. Restored keys are appended after anything
        // already queued.
        currentShowDialogList?.let {
            mDialogManager.dialogTypeQueue.addAll(it)
        }
        // The flag falls back to false when the saved state lacks it.
        mDialogManager.isAgreedPolicy =
            savedInstanceState.getBoolean("function_has_permission", false)
    }
}
