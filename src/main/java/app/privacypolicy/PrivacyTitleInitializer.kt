/*
 * Appends one fixed title string resource to the given text view through the fragment's appendText
 * helper.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class PrivacyTitleInitializer(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        fragment.appendText(textView, R.string.privacy_policy_p1_2_1_title_v2)
    }
}
