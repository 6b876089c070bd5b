/*
 * Lists four region constants, CN, EU, SA and SEA, in that declaration order.
 */
package region

enum class Region {
    CN,
    EU,
    SA,
    SEA
}
