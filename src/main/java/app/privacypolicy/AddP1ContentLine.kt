/*
 * Appends the p1_1_1 content string to the TextView through addHtmlTextWithDefault, passing no URL
 * click callback.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class AddP1ContentLine(
    private val fragment: PrivacyPolicyInfoFragment,
) : (TextView) -> Unit {
    override fun invoke(input: TextView) {
        fragment.addHtmlTextWithDefault(input, R.string.privacy_policy_p1_1_1_content_v1)
    }
}
