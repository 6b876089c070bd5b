/*
 * Mutable description of a named, typed value; version starts at 1 and enabled starts false.
 */
package app.model

class Descriptor {
    var version = 1
    var name: String? = null
    var valueType: Class<*>? = null
    var enabled = false
    var summary: String? = null
}
