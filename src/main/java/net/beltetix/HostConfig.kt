package net.beltetix

/**
 * Extra HTTP-DNS server hosts for test and dev environments, comma-separated, from the setting
 * "httpdns.extra.hosts" (a system property); "" when unset.
 */
object HostConfig {

    val extraHosts: String
        get() = System.getProperty("httpdns.extra.hosts", "")
}
