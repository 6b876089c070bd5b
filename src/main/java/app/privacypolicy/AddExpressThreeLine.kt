/*
 * Appends the express_3 string to the given TextView through the fragment's appendText helper,
 * with no extra formatting.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class AddExpressThreeLine(
    private val fragment: PrivacyPolicyInfoFragment,
) : (TextView) -> Unit {
    override fun invoke(input: TextView) {
        fragment.appendText(input, R.string.privacy_policy_express_3)
    }
}
