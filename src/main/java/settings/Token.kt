/*
 * Mutable holder pairing a nullable key with an integer count starting at zero.
 */
package settings

class Token {
    var key: String? = null
    var count: Int = 0
}
