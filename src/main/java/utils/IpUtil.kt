package utils

import android.net.InetAddresses
import app.compat.CloudHelper

/**
 * Whether a text is an IP literal: a dotted IPv4 address, or an IPv6 address (it has a colon and
 * parses as a numeric address, so no lookup happens).
 */
object IpUtil {

    @JvmStatic
    fun isIpv4(ip: String?): Boolean = CloudHelper.isIPv4Address(ip)

    @JvmStatic
    fun isIpv6(ip: String?): Boolean =
        ip != null && ip.contains(':') && InetAddresses.isNumericAddress(ip)
}
