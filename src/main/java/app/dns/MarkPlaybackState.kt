package app.dns

import device.gslb.DnsEnvironment

/**
 * The HTTP-DNS server hosts, read from the settings "httpdns.host" and "httpdns.backup.host"
 * (system properties). An unset host is "", which makes the lookup skip the server and use the
 * system's DNS.
 */
internal object MarkPlaybackState {

    val defaultHost: String
        get() = System.getProperty("httpdns.host", "")

    fun hostOf(env: DnsEnvironment): String = defaultHost

    fun backupHostOf(env: DnsEnvironment): String = System.getProperty("httpdns.backup.host", defaultHost)
}
