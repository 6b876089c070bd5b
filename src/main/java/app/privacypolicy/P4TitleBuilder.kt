/*
 * Gives a TextView the medium typeface and appends the p4 title string, setting the typeface
 * before the text.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class P4TitleBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(titleView: TextView) {
        fragment.applyMediumTypeface(titleView)
        fragment.appendText(titleView, R.string.privacy_policy_p4_title_v2)
    }
}
