/*
 * Sets a scaled line spacing of 8 on the TextView, then appends express_1 and, after a newline,
 * express_2, so the two paragraphs keep this order.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class AddExpressIntroLine(
    private val fragment: PrivacyPolicyInfoFragment,
) : (TextView) -> Unit {
    override fun invoke(input: TextView) {
        fragment.setLineSpacingScaled(input, 8f)
        fragment.appendText(input, R.string.privacy_policy_express_1, "")
        fragment.appendNewlineThenText(input, R.string.privacy_policy_express_2, "")
    }
}
