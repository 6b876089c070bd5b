package dispatch

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Puts a coroutine's thread-context elements in place on the current thread while it runs, and
 * restores what was there before.
 */
object ThreadContexts {
    /** The old state when the context has no thread-context elements: nothing to restore. */
    @JvmField
    val NO_THREAD_ELEMENTS = Any()

    /** How many thread-context elements [context] has; what [update] is given. */
    @JvmStatic
    fun threadContextElements(context: CoroutineContext): Any =
        context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }

    /** Installs the elements and returns the old states, in order, for [restore]. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun update(context: CoroutineContext, countOrElement: Any?): Any? {
        if (countOrElement == 0) {
            return NO_THREAD_ELEMENTS
        }
        val old = ArrayList<Pair<ThreadContextElement<Any?>, Any?>>()
        context.fold(Unit) { _, element ->
            if (element is ThreadContextElement<*>) {
                val e = element as ThreadContextElement<Any?>
                old.add(e to e.updateThreadContext(context))
            }
        }
        return old
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun restore(context: CoroutineContext, oldState: Any?) {
        if (oldState === NO_THREAD_ELEMENTS) {
            return
        }
        val old = oldState as List<Pair<ThreadContextElement<Any?>, Any?>>
        for (i in old.indices.reversed()) {
            old[i].first.restoreThreadContext(context, old[i].second)
        }
    }
}
