/*
 * Mutable set of notification flags, timestamp and priority, defaulting to false or zero.
 */
package app.listeners

class StateFlags {
    var dismissed: Boolean = false
    var pinned: Boolean = false
    var timestamp: Long = 0
    var priority: Int = 0
    var ongoing: Boolean = false
    var silent: Boolean = false
}
