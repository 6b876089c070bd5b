/*
 * Fills a TextView with the p2 section 1 HTML content; unlike the title builders, it sets no
 * typeface.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class P2SectionOneContentBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(contentView: TextView) {
        fragment.addHtmlText(contentView, R.string.privacy_policy_p2_1_content_v1, arrayOf())
    }
}
