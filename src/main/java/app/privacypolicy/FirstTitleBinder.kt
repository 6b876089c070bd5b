/*
 * Appends a fixed title string resource to a TextView through the fragment's appendText helper,
 * with no extra styling.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class FirstTitleBinder(private val delegate: PrivacyPolicyInfoFragment) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        delegate.appendText(textView, R.string.privacy_policy_p1_1_title_v2)
    }
}
