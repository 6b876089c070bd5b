/*
 * Styles a TextView as a centred heading with a medium typeface and text size 16, then appends the
 * title string; styling is applied before the text goes in.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class LargeTitleBinder(private val helper: PrivacyPolicyInfoFragment) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        helper.setCenterGravity(textView)
        helper.applyMediumTypeface(textView)
        helper.run { textView.setTextSize(16f) }
        helper.appendText(textView, R.string.privacy_policy_title_v1)
    }
}
