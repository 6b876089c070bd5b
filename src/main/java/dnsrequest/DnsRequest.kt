package dnsrequest

/**
 * An HTTP request the HTTP-DNS code asks the app's network client to send: its address, headers,
 * query parameters and per-request settings.
 */
class DnsRequest(
    val url: String,
    val headers: Map<String, String> = emptyMap(),
    val params: Map<String, String> = emptyMap(),
    val configs: Map<String, Any> = emptyMap(),
)
