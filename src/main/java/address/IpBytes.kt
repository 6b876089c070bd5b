package address

import android.net.InetAddresses

/**
 * The bytes of an IP literal (4 for IPv4, 16 for IPv6), read from the text with no lookup.
 */
fun ipToBytes(ip: String): ByteArray = InetAddresses.parseNumericAddress(ip).address
