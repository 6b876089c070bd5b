/*
 * Parses a URL string with OkHttp's HttpUrl into a UrlInfo, returning null for any string that
 * throws while parsing, and reports a host as supported only when it parses as an IP literal.
 */
package app.network2

import app.net.request.UrlInfo
import app.net2.SupportChecker
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.internal.canParseAsIpAddress

class HttpUrlParser : SupportChecker {
    override fun parse(url: String): UrlInfo? {
        return try {
            val httpUrl = url.toHttpUrl()
            return UrlInfo(httpUrl.scheme, httpUrl.username, httpUrl.password, httpUrl.host,
                httpUrl.port, httpUrl.pathSegments, httpUrl.query, httpUrl.fragment, httpUrl.toString())
        } catch (e: Exception) {
            null
        }
    }

    override fun isSupported(host: String): Boolean {
        return host.canParseAsIpAddress()
    }


}
