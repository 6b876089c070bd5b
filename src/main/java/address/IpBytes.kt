package address

import android.net.InetAddresses
import java.net.UnknownHostException

/**
 * The bytes of an IP literal (4 for IPv4, 16 for IPv6), read from the text with no lookup; a text
 * that is no IP literal throws UnknownHostException, as a failed lookup does.
 */
fun ipToBytes(ip: String?): ByteArray {
    if (ip == null || !InetAddresses.isNumericAddress(ip)) throw UnknownHostException(ip)
    return InetAddresses.parseNumericAddress(ip).address
}
