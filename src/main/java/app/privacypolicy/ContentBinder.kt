/*
 * Function object that appends one fixed HTML string resource to a TextView through the fragment's
 * addHtmlTextWithDefault helper.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class ContentBinder(private val delegate: PrivacyPolicyInfoFragment) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        delegate.addHtmlTextWithDefault(
            textView,
            R.string.privacy_policy_p1_2_3_content_v1
        )
    }
}
