/*
 * Contract for checking whether a host is supported and parsing a URL into a nullable UrlInfo.
 */
package app.net2

import app.net.request.UrlInfo

interface SupportChecker {
    fun isSupported(host: String): Boolean
    fun parse(url: String): UrlInfo?
}
