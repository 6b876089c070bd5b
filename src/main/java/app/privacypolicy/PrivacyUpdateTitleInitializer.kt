/*
 * Sets a medium typeface on the text view before appending the update title, so the appended text
 * shows in that weight.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class PrivacyUpdateTitleInitializer(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        fragment.applyMediumTypeface(textView)
        fragment.appendText(textView, R.string.privacy_policy_update_title_v1)
    }
}
