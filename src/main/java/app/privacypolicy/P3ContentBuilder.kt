/*
 * Fills a TextView with the p3 HTML content, passing a ShareKeyClickListener for this fragment as
 * the last argument.
 */
package app.privacypolicy

import android.widget.TextView
import com.renlano.common.utils.FunctionOption
import com.renlano.privacypolicy.R

internal class P3ContentBuilder(private val fragment: PrivacyPolicyInfoFragment) :
    Function1<TextView, Unit> {
    override fun invoke(contentView: TextView) {
        // The flag is negated when passed, so the fourth argument is true only when the
        // FunctionOption check returns false.
        val hasFlags = FunctionOption.hasSupportXunFei()
        fragment.addHtmlText(
            contentView,
            R.string.privacy_policy_p3_content_v1,
            arrayOf(),
            !hasFlags,
            ShareKeyClickListener(fragment)
        )
    }
}
