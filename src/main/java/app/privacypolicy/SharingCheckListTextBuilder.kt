/*
 * Fills a text view with two check-list strings, scaling its line spacing by 8. The first string
 * is appended, then the second after a newline, both with an empty separator.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

class SharingCheckListTextBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        fragment.setLineSpacingScaled(textView, 8f)
        fragment.appendText(
            textView,
            R.string.privacy_policy_sharing_check_list_1,
            separator = ""
        )
        fragment.appendNewlineThenText(
            textView,
            R.string.privacy_policy_sharing_check_list_2,
            separator = ""
        )
    }

}
