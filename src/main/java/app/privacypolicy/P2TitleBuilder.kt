/*
 * Appends the p2 section 2 title string to a TextView without changing its typeface or gravity.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class P2TitleBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(titleView: TextView) {
        fragment.appendText(titleView, R.string.privacy_policy_p2_2_title_v2)
    }
}
