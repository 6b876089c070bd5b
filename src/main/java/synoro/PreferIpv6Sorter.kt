package synoro

import java.net.Inet6Address
import java.net.InetAddress

class PreferIpv6Sorter: AddressSorter {
    override fun sort(list: List<InetAddress>): List<InetAddress> {
        // sortedWith returns a new list and leaves the caller's list unchanged.
        return list.sortedWith(Ipv6FirstComparator)
    }

    // Non-loopback IPv6 addresses are ordered before all others
    object Ipv6FirstComparator : Comparator<InetAddress> {
        override fun compare(o1: InetAddress, o2: InetAddress): Int {
            // Loopback IPv6 counts as "other", so it is not moved forward.
            val o1Ipv6 = o1 is Inet6Address && !o1.isLoopbackAddress
            val o2Ipv6 = o2 is Inet6Address && !o2.isLoopbackAddress
            return when {
                o1Ipv6 == o2Ipv6 -> 0
                o1Ipv6 -> -1
                o2Ipv6 -> 1
                else -> -1
            }
        }
    }
}
