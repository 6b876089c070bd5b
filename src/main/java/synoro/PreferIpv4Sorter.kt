package synoro

import java.net.Inet4Address
import java.net.InetAddress

class PreferIpv4Sorter: AddressSorter {
    override fun sort(list: List<InetAddress>): List<InetAddress> {
        // sortedWith returns a new list and leaves the caller's list unchanged.
        return list.sortedWith(Ipv4FirstComparator)
    }

    // Non-loopback IPv4 addresses are ordered before all others
    object Ipv4FirstComparator : Comparator<InetAddress> {
        override fun compare(o1: InetAddress, o2: InetAddress): Int {
            // Loopback IPv4 counts as "other", so it is not moved forward.
            val o1Ipv4 = o1 is Inet4Address && !o1.isLoopbackAddress
            val o2Ipv4 = o2 is Inet4Address && !o2.isLoopbackAddress
            return when {
                o1Ipv4 == o2Ipv4 -> 0
                o1Ipv4 -> -1
                o2Ipv4 -> 1
                else -> -1
            }
        }
    }
}
