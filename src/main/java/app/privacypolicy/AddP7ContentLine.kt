/*
 * Builds the p7 content on the TextView in three steps. The first is the part 1 HTML, whose URL
 * click opens a screen through SettingBridge. Then a newline is added, followed by a
 * device-dependent part 2. OPPO devices, and OnePlus devices where isKeepOnePlusCompanyTheme is
 * false, get the oppo string with a view-intent link handler. Other OnePlus devices get the
 * oneplus string, and every other device gets nothing.
 */
package app.privacypolicy

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.renlano.base.ext.dismissWhenShowing
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.privacypolicy.R
import app.bridge.SettingBridge

internal class AddP7ContentLine(
    private val fragment: PrivacyPolicyInfoFragment,
) : (TextView) -> Unit {
    override fun invoke(input: TextView) {
        // The URL click closes any showing secondaryDialog before calling launchBootRegPrivacy.
        // Its callback stores the new dialog back in fragment.secondaryDialog, so the next click
        // can close it.
        fragment.addHtmlTextWithDefault(
            textView = input,
            resId = R.string.privacy_policy_p7_content_1_v1,
            onUrlClick = {
                fragment.secondaryDialog.dismissWhenShowing()
                SettingBridge.launchBootRegPrivacy(fragment.activity) { inPayload -> fragment.secondaryDialog = inPayload }
            },
        )
        fragment.appendNewline(input)

        var addOppoContentLine = {
            val opposite: (String) -> Unit = {
                try {
                    // Opens the clicked URL with ACTION_VIEW. A failure, such as no app handling
                    // the intent, is logged instead of crashing.
                    fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                } catch (e: Exception) {
                    DebugUtil.e("PrivacyPolicyInfoFragment", "", e)
                }
            }

            fragment.addHtmlTextWithDefault(
                textView = input,
                resId = R.string.privacy_policy_p7_content_2_oppo_v1,
                onUrlClick = opposite,
            )
        }
        when {
            // The OPPO check runs first, so a device that passes both checks gets the oppo line.
            BaseUtil.isOPPO() -> {
                addOppoContentLine()
            }
            BaseUtil.isOnePlus() -> {
                when {
                    // OnePlus devices get the oneplus string, with no click callback, only when
                    // this holds; otherwise they share the oppo line.
                    BaseUtil.isKeepOnePlusCompanyTheme() -> {
                        fragment.addHtmlTextWithDefault(
                            textView = input,
                            resId = R.string.privacy_policy_p7_content_2_oneplus_v1,
                        )
                    }
                    else -> {
                        addOppoContentLine()
                    }
                }
            }
            else -> {
                // Do nothing.
            }
        }
    }
}
