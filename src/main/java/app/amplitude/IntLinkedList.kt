/*
 * A LinkedList of Int whose clear, add, removeAt and addAll run under the instance lock, while
 * every other overridden member calls the superclass unlocked. get answers 0 whenever the read
 * throws.
 */
package app.amplitude

import java.util.LinkedList

class IntLinkedList : LinkedList<Int>() {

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
        // No range check comes first: any exception from the superclass read becomes 0. For
        // example, get(5) on a two-element list returns 0.
        return try {
            super.get(index)
        } catch (e: Exception) {
            return 0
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
