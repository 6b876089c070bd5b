/*
 * Carries one tracking request: its URL, headers, parameters, configs, optional byte body, method
 * and optional sign. Its overrides use the array's contents rather than its identity.
 */
package app.track2

class TrackRequest(
    val url: String,
    val header: Map<String, String>,
    val params: Map<String, String>,
    val configs: Map<String, Any>,
    val body: ByteArray?,
    val requestMethod: String,
    val sign: String?
) {
    override fun toString(): String {
        // Prints the body as its list of byte values instead of an array reference.
        return "TrackRequest(url=$url, " +
                "header=$header, " +
                "params=$params, " +
                "configs=$configs, " +
                "body=${body?.contentToString()}, " +
                "requestMethod=$requestMethod, " +
                "sign=$sign)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackRequest) return false
        // Bodies match by content; two null bodies are equal, while a null body never matches a
        // non-null one.
        return url == other.url
                && header == other.header
                && params == other.params
                && configs == other.configs
                && body.contentEquals(other.body)
                && requestMethod == other.requestMethod
                && sign == other.sign
    }

    /**
     * Consistent with equals: the body hashes by content, and a null body or null sign adds 0.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + configs.hashCode()
        result = 31 * result + (body?.contentHashCode() ?: 0)
        result = 31 * result + requestMethod.hashCode()
        result = 31 * result + (sign?.hashCode() ?: 0)
        return result
    }

}
