package app.cache.order

import sorting.ArrayUtils

class EntryComparator<in T> : Comparator<T> {

    /**
     * Both sides are cast to CommandInfo; any other type throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int {
        a as CommandInfo
        b as CommandInfo
        return ArrayUtils.compareValues(a.version, b.version)
    }
}
