/*
 * Fills the update content text view with an HTML string chosen by platform level: the v4 text on
 * Android 13 (API 33) or later, the v3 text on anything older, added through the fragment's
 * addHtmlTextWithDefault.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.base.utils.BaseUtil
import com.renlano.privacypolicy.R

internal class PrivacyUpdateContentInitializer(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        when {
            BaseUtil.isAndroidTOrLater() -> fragment.addHtmlTextWithDefault(
                textView = textView,
                resId = R.string.privacy_policy_update_content_1_v4
            )

            else -> fragment.addHtmlTextWithDefault(
                textView = textView,
                resId = R.string.privacy_policy_update_content_1_v3
            )
        }
    }
}
