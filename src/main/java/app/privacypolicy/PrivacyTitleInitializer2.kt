/*
 * Appends a second fixed title string resource to the given text view through the fragment's
 * appendText helper.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class PrivacyTitleInitializer2(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        fragment.appendText(textView, R.string.privacy_policy_p1_2_2_title_v2)
    }
}
