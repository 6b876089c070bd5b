/*
 * Fills a TextView with the account part of the policy: medium typeface first, then the HTML
 * string resource with an empty argument array.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class AccountSectionBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(contentView: TextView) {
        fragment.applyMediumTypeface(contentView)
        fragment.addHtmlText(contentView, R.string.privacy_policy_express_13_account, arrayOf())
    }
}
