/*
 * Fills a TextView with two HTML paragraphs: a first one picked by device-brand checks, then a
 * newline and a second paragraph that is added on every device.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.base.utils.BaseUtil
import com.renlano.privacypolicy.R

internal class PrivacyContentBinder(private val delegate: PrivacyPolicyInfoFragment) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        // At most one branch runs; on a device matching none of the checks, no first paragraph is
        // added, but the newline and second paragraph still are.
        when {
            BaseUtil.isRealme() -> delegate.addHtmlTextWithDefault(
                textView,
                R.string.privacy_policy_content_1_realme_v1
            )
            // This two-condition check must come before the broader OR branch below, since a
            // device passing both would otherwise get the shared string.
            BaseUtil.isOnePlus() && BaseUtil.isKeepOnePlusCompanyTheme() -> delegate.addHtmlTextWithDefault(
                textView,
                R.string.privacy_policy_content_1_oneplus_v1
            )
            (BaseUtil.isOPPO() || BaseUtil.isOnePlus()) -> delegate.addHtmlTextWithDefault(
                textView,
                R.string.privacy_policy_content_1_oppo_v1
            )
        }

        // 第二段换行
        delegate.appendNewline(textView)

        // 第二段内容
        delegate.addHtmlTextWithDefault(
            textView,
            R.string.privacy_policy_content_2_v1
        )
    }
}
