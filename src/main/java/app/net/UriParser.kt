/*
 * Parses URLs with Android's Uri into UrlInfo and checks whether a host string is a literal
 * address rather than a name.
 */
package app.net

import android.net.Uri
import app.net.request.UrlInfo
import app.net2.SupportChecker
import java.util.regex.Pattern

class UriParser : SupportChecker {
    private val hostPattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)")

    override fun parse(url: String): UrlInfo? {
        return try {
            val uri = Uri.parse(url)
            UrlInfo(
                scheme = uri.scheme,
                username = uri.userInfo,
                host = uri.host,
                port = uri.port,
                pathSegments = uri.pathSegments,
                query = uri.query,
                fragment = uri.fragment,
                url = uri.toString()
            )
        } catch (e: Exception) {
            // Any exception thrown while parsing yields null instead of propagating.
            null
        }
    }

    override fun isSupported(host: String): Boolean {
        return hostPattern.matcher(host).matches()
    }
}
