/*
 * Formats the given TextView as a centred title with the medium typeface, then appends the
 * collection title string. The fragment helpers do all the work.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class AddCollectionTitleLine(
    private val fragment: PrivacyPolicyInfoFragment,
) : (TextView) -> Unit {
    override fun invoke(input: TextView) {
        fragment.setCenterGravity(input)
        fragment.applyMediumTypeface(input)
        fragment.appendText(input, R.string.privacy_policy_collection_title_no_translatable)
    }
}
