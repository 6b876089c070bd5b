/*
 * Supplies request headers for a possibly null URL; header values may be null.
 */
package app.net2

interface HeaderProvider {
    fun getHeaders(url: String?): Map<String, String?>
}
