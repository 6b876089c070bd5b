/*
 * Ignores the clicked key and, only while the fragment has an activity, restarts it with the
 * share-key settings type.
 */
package app.privacypolicy

import com.renlano.common.R

internal class ShareKeyClickListener(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<String, Unit> {
    override fun invoke(key: String) {
        fragment.activity?.let { activity ->
            fragment.restartWithType(activity, R.string.privacy_policy_settings_share_key)
        }
    }
}
