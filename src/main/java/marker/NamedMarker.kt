package marker

/**
 * A named value that stands for a state (no value yet, a condition that failed); compared by
 * identity, shown by its name.
 */
class NamedMarker(@JvmField val symbol: String, @JvmField val kind: Int) {
    override fun toString(): String = "<$symbol>"
}
