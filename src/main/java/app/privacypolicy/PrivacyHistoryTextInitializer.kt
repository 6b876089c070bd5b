/*
 * Builds the history section text with a link handled by NetworkTipsClickHandler. That handler
 * reads a stored network preference: when it is 1 the web policy page opens at once; otherwise a
 * dialog asks for permission, and choosing allow stores 1 so later clicks skip the dialog.
 */
package app.privacypolicy

import android.content.Intent
import android.widget.TextView
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.StorageManager
import com.renlano.common.utils.ViewUtils
import com.renlano.privacypolicy.PrivacyPolicyInfoWebActivity
import com.renlano.privacypolicy.R

internal class PrivacyHistoryTextInitializer(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        fragment.addHtmlTextWithDefault(
            textView = textView,
            resId = R.string.privacy_policy_history_v1,
            onUrlClick = NetworkTipsClickHandler(fragment)
        )
    }
}

internal class NetworkTipsClickHandler(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<String, Unit> {

    override fun invoke(link: String) {
        // Opens the web page directly when network use is already enabled, otherwise asks first.
        if (StorageManager.getIntPref(fragment.context, "storage_switch_feedback_net", 0) == 1) {
            fragment.startActivity(Intent(fragment.context, PrivacyPolicyInfoWebActivity::class.java))
        } else {
            // Without an attached activity no dialog is built and the click does nothing.
            val activity = fragment.activity
            if (activity != null) {
                val builder = COUIAlertDialogBuilder(activity)
                builder.setTitle(activity.getString(R.string.network_tips_title))
                builder.setPositiveButton(activity.getString(R.string.allow)) { _, _ ->
                    // Network use is remembered as allowed, then the web page opens.
                    StorageManager.setIntPref(fragment.context, "storage_switch_feedback_net", 1)
                    fragment.startActivity(Intent(fragment.context, PrivacyPolicyInfoWebActivity::class.java))
                }
                // A null listener means refusing only closes the dialog and leaves the preference
                // at its old value, so the next click asks again.
                builder.setNegativeButton(
                    activity.getString(com.renlano.common.R.string.refuse),
                    null
                )
                val dialog = builder.show()
                // Back may dismiss the dialog, but a touch outside it does not.
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(false)
                ViewUtils.updateWindowLayoutParams(dialog.window)
                // The fragment keeps a reference to the open dialog.
                fragment.networkTipsDialog = dialog
            }
        }
    }
}
