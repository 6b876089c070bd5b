package app.utils

/**
 * A computed hash value.
 */
sealed class HashValue {
    abstract fun asInt(): Int

    class IntHashValue(private val value: Int) : HashValue() {
        override fun asInt(): Int = value
    }
}
