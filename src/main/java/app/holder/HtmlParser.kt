package app.holder

import android.text.Spanned
import androidx.core.text.HtmlCompat

/**
 * Parses the HTML markup of a string resource into styled text.
 */
object HtmlParser {
    @JvmStatic
    fun fromHtml(source: String): Spanned = HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
