/*
 * Applies the fragment's medium typeface to a TextView, then appends the content title string
 * resource through appendText.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class TitleBinder(private val helper: PrivacyPolicyInfoFragment): (TextView) -> Unit{
    override fun invoke(textView: TextView) {
        helper.applyMediumTypeface(textView)
        helper.appendText(textView, R.string.privacy_policy_content_title_v1)
    }
}
