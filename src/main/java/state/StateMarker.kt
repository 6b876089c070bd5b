package state

/**
 * A named marker that a state field holds instead of a value, told apart by identity. [kind] says
 * which machinery it belongs to.
 */
class StateMarker(@JvmField val name: String, @JvmField val kind: Int) {
    override fun toString(): String = "<$name>"
}
