package app.url

import android.util.Pair
import java.net.URLEncoder

/** A base url and query parameters, joined as base?k=v&... with the values url-encoded. */
class UrlBuilder(private val base: String) {

    val params = ArrayList<Pair<String, String>>()

    fun build(): String {
        if (params.isEmpty()) return base
        val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second ?: "", "UTF-8") }
        return base + (if (base.contains('?')) "&" else "?") + query
    }
}
