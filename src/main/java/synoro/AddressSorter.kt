/*
 * Single-method contract for reordering a list of InetAddress values.
 */
package synoro

import java.net.InetAddress

fun interface AddressSorter {
    fun sort(list: List<InetAddress>): List<InetAddress>
}
