/*
 * Fills a policy text view with an HTML string that embeds a locale-formatted date, and attaches a
 * click handler. On click, the handler gathers the text of a container's children and saves it
 * from a background coroutine. The fragment invokes the builder with the target TextView. It
 * invokes the nested handler with the clicked text, which the handler ignores.
 */
package app.privacypolicy

import android.icu.text.SimpleDateFormat
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.LanguageUtil
import com.renlano.privacypolicy.R
import java.text.DateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PersonalInfoProtectionTextBuilder(
    private val fragment: PrivacyPolicyInfoFragment,
    private val container: LinearLayoutCompat
) : (TextView) -> Unit {
    override fun invoke(textView: TextView) {

        // The date text depends on the locale. Hong Kong and mainland Chinese use a medium date in
        // the default locale. Taiwan uses a pattern formatter. Every other locale gets a medium
        // date in English. Any exception from parsing or formatting is logged, and the date
        // becomes an empty string.
        val dateFormat: String = try {
            val updatePersonalInfoProtectionTime =
                SimpleDateFormat("")
                    .parse("")
            DebugUtil.i("PrivacyPolicyInfoFragment", "$updatePersonalInfoProtectionTime")
            when {
                LanguageUtil.isZHHK() -> {
                    DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                        .format(updatePersonalInfoProtectionTime)
                }

                LanguageUtil.isZHTW() -> {
                    SimpleDateFormat("", Locale.getDefault()).format(
                        updatePersonalInfoProtectionTime
                    )
                }

                LanguageUtil.isZHCN() -> {
                    DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                        .format(updatePersonalInfoProtectionTime)
                }

                else -> {
                    DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH)
                        .format(updatePersonalInfoProtectionTime)
                }
            }
        } catch (e: Exception) {
            DebugUtil.e("PrivacyPolicyInfoFragment", "", e)
            ""
        }
        // The same date string fills both format arguments, and the share handler is attached to
        // the resulting text.
        fragment.addHtmlTextWithDefault(
            textView,
            R.string.privacy_policy_download_v1,
            arrayOf(dateFormat, dateFormat),
            ShareTextClickHandler(fragment, container)
        )

        fragment.setLineSpacingScaled(textView, 8f)
    }


    class ShareTextClickHandler(
        private val fragment: PrivacyPolicyInfoFragment,
        private val container: LinearLayoutCompat
    ) : (String) -> Unit {
        override fun invoke(text: String) {
            // Below Android Q, a click does nothing.
            if (BaseUtil.isAndroidQOrLater()) {
                val shareSB = StringBuffer()

                val childCount = container.childCount
                // A TextView child adds its text. Any other result from getChildAt adds a
                // blank-line separator.
                for (i in 0..childCount) {
                    val child = container.getChildAt(i)
                    if (child is TextView) {
                        shareSB.append(child.text)
                    } else {
                        shareSB.append("\n\n")
                    }
                }

                // Saving runs on the IO dispatcher inside the fragment's coroutine scope, using
                // the collected text and the container.
                fragment.coroutineScope.launch(Dispatchers.IO) {
                    saveToDownloadCoroutine(fragment, container, shareSB)
                }
            }
        }
    }
}
