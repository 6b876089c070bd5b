/*
 * Sets an HTML task description on a text view through the fragment's default HTML helper. It uses
 * the v2 string on Android T or later and the v1 string otherwise.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.base.utils.BaseUtil
import com.renlano.privacypolicy.R

class TaskTextBuilder(private val fragment: PrivacyPolicyInfoFragment): (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        if (BaseUtil.isAndroidTOrLater()) {
            fragment.addHtmlTextWithDefault(textView, R.string.privacy_policy_p1_3_content_v2)
        } else {
            fragment.addHtmlTextWithDefault(textView, R.string.privacy_policy_p1_3_content_v1)
        }
    }
}
