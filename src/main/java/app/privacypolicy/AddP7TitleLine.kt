/*
 * Sets the medium typeface on the TextView, then appends the p7 title string through the
 * fragment's appendText helper.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class AddP7TitleLine(
    private val fragment: PrivacyPolicyInfoFragment,
) : (TextView) -> Unit {
    override fun invoke(input: TextView) {
        fragment.applyMediumTypeface(input)
        fragment.appendText(input, R.string.privacy_policy_p7_title_v2)
    }
}
