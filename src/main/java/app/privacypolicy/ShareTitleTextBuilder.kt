/*
 * Formats a text view as a centered share title by appending the non-translatable title string
 * through the fragment's helpers.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

class ShareTitleTextBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        fragment.setCenterGravity(textView)
        fragment.appendText(
            textView,
            R.string.privacy_policy_share_title_no_translatable
        )
    }
}
