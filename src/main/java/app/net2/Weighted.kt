/*
 * Contract through which an implementing object exposes an integer weight.
 */
package app.net2

interface Weighted {
    fun weight(): Int
}
