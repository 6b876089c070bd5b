/*
 * Appends an HTML string resource to a TextView, with an empty format-argument array and a click
 * callback that calls the fragment's restartWithType with a collection settings key.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.common.R as CommonR
import com.renlano.privacypolicy.R

internal class CollectionLinkBinder(private val delegate: PrivacyPolicyInfoFragment) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        delegate.addHtmlTextWithDefault(
            textView,
            R.string.privacy_policy_p1_content_v1,
            emptyArray()
        ) {
            // The activity is null when the fragment is not attached, and then the click does
            // nothing.
            delegate.activity?.let { activity ->
                delegate.restartWithType(activity, CommonR.string.privacy_policy_settings_collection_key)
            }
        }
    }
}
