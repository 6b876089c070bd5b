/*
 * Applies the fragment's medium typeface to a TextView, then appends a fixed title string resource
 * through appendText.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class SecondTitleBinder(private val delegate: PrivacyPolicyInfoFragment) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        delegate.applyMediumTypeface(textView)
        delegate.appendText(textView, R.string.privacy_policy_p1_title_v2)
    }
}
