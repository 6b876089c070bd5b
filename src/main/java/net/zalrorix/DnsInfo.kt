/*
 * Value type with a nullable ip plus ttl, weight and port, compared by all four fields.
 */
package net.zalrorix

data class DnsInfo(
        val ip: String?,
        val ttl: Long,
        val weight: Int,
        val port: Int
)
