/*
 * Appends the section 3 string to a TextView, leaving its typeface and gravity as they are.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class ExpressSection3Builder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(contentView: TextView) {
        fragment.appendText(contentView, R.string.privacy_policy_express_3)
    }
}
