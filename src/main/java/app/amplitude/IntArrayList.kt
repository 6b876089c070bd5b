/*
 * An ArrayList of Int whose clear, add, removeAt and addAll run under the instance lock, while
 * every other overridden member calls the superclass unlocked. get answers 0 instead of throwing
 * for an index outside the list or any failure during the read.
 */
package app.amplitude

class IntArrayList : ArrayList<Int>() {

    @Synchronized
    override fun clear() {
        super.clear()
    }

    override fun contains(element: Int): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: Int): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Int): Int {
        return super.lastIndexOf(element)
    }

    @Synchronized
    override fun add(element: Int): Boolean {
        return super.add(element)
    }

    override fun get(index: Int): Int {
        // For a list of size 3, both get(3) and get(-1) yield 0, so a stored 0 looks the same as a
        // miss.
        return if (index in 0..<super.size) {
            try {
                super.get(index)
            } catch (e: Exception) {
                0
            }
        } else {
            0
        }
    }

    override fun remove(element: Int): Boolean {
        return super.remove(element)
    }

    @Synchronized
    override fun removeAt(index: Int): Int {
        return super.removeAt(index)
    }

    @Synchronized
    override fun addAll(elements: Collection<Int>): Boolean {
        return super.addAll(elements)
    }

    override val size: Int
        get() = super.size
}
