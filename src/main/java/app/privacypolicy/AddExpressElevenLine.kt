/*
 * Applies the medium typeface to the TextView, then appends the express_11 string as HTML through
 * addHtmlTextWithDefault with no click callback.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class AddExpressElevenLine(
    private val fragment: PrivacyPolicyInfoFragment,
) : (TextView) -> Unit {
    override fun invoke(input: TextView) {
        fragment.applyMediumTypeface(input)
        fragment.addHtmlTextWithDefault(input, R.string.privacy_policy_express_11)
    }
}
