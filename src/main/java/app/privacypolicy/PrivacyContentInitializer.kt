/*
 * Fills a content text view with one fixed HTML string through the fragment's
 * addHtmlTextWithDefault, which applies its default handling.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class PrivacyContentInitializer(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        fragment.addHtmlTextWithDefault(
            textView = textView,
            resId = R.string.privacy_policy_p1_2_1_content_v2
        )
    }
}
