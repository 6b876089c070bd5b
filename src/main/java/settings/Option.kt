/*
 * Mutable settings entry holding version, code, an optional class and an enabled flag.
 */
package settings

class Option {
    var version: Int = 1
    var code: String? = null
    var type: Class<*>? = null
    var enabled: Boolean = false
}
