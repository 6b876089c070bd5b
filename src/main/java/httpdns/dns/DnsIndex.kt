/*
 * Holds a host, an optional port and tags, and mutable unit and carrier fields.
 */
package httpdns.dns

import java.util.HashMap

data class DnsIndex(
    val host: String,
    val port: Int?,
    val tags: HashMap<String, String>? = null,
    var dnUnit: String? = null,
    var carrier: String? = null,
)
