package app.privacypolicy

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.permission.PermissionUtils
import privacy.PrivacyPolicyDelegate
import privacy.PrivacyPolicyListener

/**
 * Runs the consent dialogs of a privacy policy host screen through a PrivacyPolicyDialogManager.
 * Page state 0 is the first-start notice; 1 to 8 are the manager's dialog types.
 */
class PrivacyPolicyDelegateImpl(
    private val activity: AppCompatActivity,
    dialogType: Int,
    listener: PrivacyPolicyListener?
) : PrivacyPolicyDelegate {

    companion object {
        private const val TAG = "PrivacyPolicyDelegate"
        private const val KEY_SHOW_DIALOG_LIST = "key_show_dialog_array_list"
        private const val TYPE_WITHDRAW = 7
        private val DIALOG_TYPES = 1..8
    }

    private val dialogManager: PrivacyPolicyDialogManager = when (dialogType) {
        1 -> PrivacyPolicyDialogDelegate(activity, listener)
        else -> PrivacyPolicyDialogManager(activity, listener)
    }

    /**
     * The dialogs that were showing when the screen was saved, shown again after it is re-created.
     */
    private val restoredDialogs = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        val showing = savedInstanceState?.getIntegerArrayList(KEY_SHOW_DIALOG_LIST) ?: return
        DebugUtil.i(TAG, "onCreate, restore dialog list = $showing")
        restoredDialogs.clear()
        restoredDialogs.addAll(showing)
        showing.forEach { updatePageState(it) }
    }

    override fun onResume() {
        // Consent given on another screen ends the first-start notice here.
        if (PermissionUtils.getNextAction() != 0) {
            intArrayOf(1, 2, 3, 4).forEach {
                if (dialogManager.isDialogShowing(it)) dialogManager.dismissDialog(it, false)
            }
        }
    }

    override fun onDestroy() {
        DIALOG_TYPES.forEach {
            if (dialogManager.isDialogShowing(it)) dialogManager.dismissDialog(it, false)
        }
    }

    /**
     * True when the user has granted the convert statement (the full function consent).
     */
    override fun onBackPressed(): Boolean {
        return PrivacyPolicyDialogManager.isConvertGranted(activity)
    }

    /**
     * True when the withdraw dialog was showing before the screen was re-created.
     */
    override fun isFinishing(): Boolean {
        return restoredDialogs.contains(TYPE_WITHDRAW) && !dialogManager.isDialogShowing(TYPE_WITHDRAW)
    }

    /**
     * The type of the dialog that is showing now, or null.
     */
    override fun getPolicyVersion(): Int? {
        return DIALOG_TYPES.firstOrNull { dialogManager.isDialogShowing(it) }
    }

    /**
     * Shows the dialog of the page state unless it is already showing; waitAgree shows it again
     * anyway.
     */
    override fun updatePageState(pageState: Int, waitAgree: Boolean) {
        val type = if (pageState == 0) {
            if (BaseUtil.isLightOS()) 4 else 1
        } else {
            pageState
        }
        if (type !in DIALOG_TYPES) {
            DebugUtil.w(TAG, "updatePageState, unknown page state $pageState")
            return
        }
        if (!waitAgree && dialogManager.isDialogShowing(type)) {
            return
        }
        DebugUtil.i(TAG, "updatePageState, show dialog $type")
        dialogManager.showDialogForType(type)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugUtil.i(TAG, "onConfigurationChanged, showing dialog = ${getPolicyVersion()}")
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        val showing = ArrayList(DIALOG_TYPES.filter { dialogManager.isDialogShowing(it) })
        DebugUtil.i(TAG, "onSaveInstanceState, current show dialog list = $showing")
        outState?.putIntegerArrayList(KEY_SHOW_DIALOG_LIST, showing)
    }
}
