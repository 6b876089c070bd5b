/*
 * Fills the address text view: spacing is scaled first, then device checks in BaseUtil pick one
 * HTML string, added through the fragment. Only the first branch attaches MailtoClickHandler,
 * which turns a clicked address into a mail request.
 */
package app.privacypolicy

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.privacypolicy.R

internal class PrivacyAddressInitializer(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<TextView, Unit> {

    override fun invoke(textView: TextView) {
        fragment.setLineSpacingScaled(textView, scale = 8f)
        // Checks run in order and the first true one wins; if none match, the view keeps only its
        // scaled spacing and gets no text.
        when {
            BaseUtil.isRealme() -> fragment.addHtmlTextWithDefault(
                textView = textView,
                resId = R.string.privacy_policy_address_realme_v1,
                onUrlClick = MailtoClickHandler(fragment)
            )

            BaseUtil.isOnePlus() -> when {
                // A theme flag chooses between this branch's own text and the string the third
                // branch uses.
                BaseUtil.isKeepOnePlusCompanyTheme() -> fragment.addHtmlTextWithDefault(
                    textView = textView,
                    resId = R.string.privacy_policy_address_oneplus_v1
                )

                else -> fragment.addHtmlTextWithDefault(
                    textView = textView,
                    resId = R.string.privacy_policy_address_oppo_v1
                )
            }

            BaseUtil.isOPPO() -> fragment.addHtmlTextWithDefault(
                textView = textView,
                resId = R.string.privacy_policy_address_oppo_v1
            )
        }
    }
}

internal class MailtoClickHandler(
    private val fragment: PrivacyPolicyInfoFragment,
) : Function1<String, Unit> {

    override fun invoke(address: String) {
        // Any failure to start the mail activity is logged instead of thrown.
        try {
            fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("mailto:" + address)))
        } catch (e: Exception) {
            DebugUtil.e("PrivacyPolicyInfoFragment", "", e)
        }
    }
}
