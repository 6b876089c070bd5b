/*
 * Sets up the opening text block: line spacing is scaled by 8.0, then the first string is
 * appended, followed by a newline and the second string.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class ExpressTextBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(contentView: TextView) {
        fragment.setLineSpacingScaled(contentView, 8.0f)
        fragment.appendText(contentView, R.string.privacy_policy_express_1, "")
        fragment.appendNewlineThenText(contentView, R.string.privacy_policy_express_2, "")
    }
}
