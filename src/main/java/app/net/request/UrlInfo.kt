/*
 * Holds the parsed parts of a URL beside the full url string. Every part is nullable and defaults
 * to null, except port, which defaults to 0. Nothing keeps url consistent with the parts.
 */
package app.net.request

/**
 * 对URL的解析bean
 *
 */
class UrlInfo constructor(
    val scheme: String? = null,
    val username: String? = null,
    val password: String? = null,
    val host: String? = null,
    val port: Int = 0,
    val pathSegments: List<String>? = null,
    val query: String? = null,
    val fragment: String? = null,
    val url: String? = null
) {

    /**
     * Prints every field, the password included.
     */
    override fun toString(): String {
        return "UrlInfo(scheme=$scheme, username=$username, password=$password, host=$host, port=$port, pathSegments=$pathSegments, query=$query, fragment=$fragment, url=$url)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlInfo) return false
        if (scheme != other.scheme) return false
        if (username != other.username) return false
        if (password != other.password) return false
        if (host != other.host) return false
        if (port != other.port) return false
        // Lists compare element by element, so two separate lists with the same segments in the
        // same order are equal.
        if (pathSegments != other.pathSegments) return false
        if (query != other.query) return false
        if (fragment != other.fragment) return false
        if (url != other.url) return false
        return true
    }

    override fun hashCode(): Int {
        // Null parts hash as 0, so an all-default instance hashes to 0, since each step is 31
        // times 0 plus 0.
        var result = scheme?.hashCode() ?: 0
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (host?.hashCode() ?: 0)
        result = 31 * result + port.hashCode()
        result = 31 * result + (pathSegments?.hashCode() ?: 0)
        result = 31 * result + (query?.hashCode() ?: 0)
        result = 31 * result + (fragment?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }
}
