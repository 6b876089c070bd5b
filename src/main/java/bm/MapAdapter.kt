package bm

/**
 * A map that also answers a default value for keys it does not hold.
 */
interface MapAdapter<K, V> : Map<K, V> {
    fun getDefault(): V
}
