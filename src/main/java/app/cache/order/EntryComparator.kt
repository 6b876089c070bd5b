/*
 * Orders entries by ascending version after casting both arguments to CommandInfo.
 */
package app.cache.order


class EntryComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        a as CommandInfo
        b as CommandInfo
        return compareValues(a.version, b.version)
    }
}
