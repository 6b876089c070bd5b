/*
 * Builds the collection section title by centering the view, setting the medium typeface and then
 * appending the non-translatable title string.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.privacypolicy.R

internal class CollectionTitleBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(titleView: TextView) {
        fragment.setCenterGravity(titleView)
        fragment.applyMediumTypeface(titleView)
        fragment.appendText(
            titleView,
            R.string.privacy_policy_collection_title_no_translatable
        )
    }
}
