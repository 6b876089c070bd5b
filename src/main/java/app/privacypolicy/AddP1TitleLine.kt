/*
 * Appends the p1_1_1 title string to the given TextView through appendText, without any typeface
 * change.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class AddP1TitleLine(
    private val fragment: PrivacyPolicyInfoFragment,
) : (TextView) -> Unit {
    override fun invoke(input: TextView) {
        fragment.appendText(input, R.string.privacy_policy_p1_1_1_title_v2)
    }
}
