/*
 * Carries one tracking response: its code, optional message, headers, byte body, content length
 * and configs. Its equality and hashing use the body's contents.
 */
package app.track2

class TrackResponse(
    val code: Int,
    val message: String?,
    val header: Map<String, String>,
    val body: ByteArray,
    val contentLength: Long,
    val configs: Map<String, Any>
) {
    fun isSuccess(): Boolean {
        // Success only when the code is exactly 200; any other value, including other codes in the
        // same range, counts as failure.
        return code == 200
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TrackResponse
        if (code != other.code) return false
        if (message != other.message) return false
        if (header != other.header) return false
        // The body is compared element by element, so two distinct arrays with the same bytes are
        // equal.
        if (!body.contentEquals(other.body)) return false
        if (contentLength != other.contentLength) return false
        if (configs != other.configs) return false
        return true
    }

    /**
     * Consistent with equals: the body hashes by content, and a null message adds 0.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + header.hashCode()
        result = 31 * result + body.contentHashCode()
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + configs.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackResponse(code=$code, " +
                "message=$message, " +
                "header=$header, " +
                "body=${body.contentToString()}, " +
                "contentLength=$contentLength, " +
                "configs=$configs)"
    }
}
