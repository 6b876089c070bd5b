package response

/**
 * The app's network client's answer to a [dnsrequest.DnsRequest]. The body and its length are
 * read only when asked for.
 */
class DnsResponse(
    val code: Int,
    val message: String,
    val headers: Map<String, String>,
    private val bodyReader: () -> ByteArray?,
    private val lengthReader: () -> Long,
    val configs: MutableMap<String, Any>,
) {
    val body: ByteArray? by lazy { bodyReader() }

    val contentLength: Long by lazy { lengthReader() }
}
