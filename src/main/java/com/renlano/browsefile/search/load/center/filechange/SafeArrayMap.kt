/*
 * Wraps ArrayMap so that put, putAll, removeAll and clear each lock on the map instance. get takes
 * no lock and turns any exception from the lookup into null, so callers treat it as a missing key.
 * The view and size overrides only forward to the superclass.
 */
package com.renlano.browsefile.search.load.center.filechange

import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap

class SafeArrayMap<KEY, VALUE> : ArrayMap<KEY, VALUE>() {
    @Synchronized
    override fun putAll(array: SimpleArrayMap<out KEY, out VALUE>) {
        super.putAll(array)
    }

    @Synchronized
    override fun removeAll(collection: Collection<*>): Boolean = super.removeAll(collection)

    @Synchronized
    override fun clear() {
        super.clear()
    }

    override val keys: MutableSet<KEY>
        get() = super.keys

    override val entries: MutableSet<MutableMap.MutableEntry<KEY, VALUE>>
        get() = super.entries

    override val values: MutableCollection<VALUE>
        get() = super.values

    override val size: Int
        get() = super.size

    /**
     * A throwing lookup reads the same as an absent key.
     */
    override fun get(key: Any?): VALUE? {
        return try {
            super.get(key)
        } catch (e: Exception) {
            null
        }
    }

    @Synchronized
    override fun put(key: KEY, value: VALUE): VALUE? {
        return super.put(key, value)
    }
}
