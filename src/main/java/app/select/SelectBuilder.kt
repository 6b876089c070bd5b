/*
 * Keeps a select's state in one volatile field, changed only by compare-and-set through
 * stateUpdater. The state starts at STATE_REG, becomes an immutable list of registered objects,
 * and can end as cancelled or completed. tryRegister, reached via trySelect, adds objects; c, also
 * reached through invoke, cancels. Both retry until their CAS lands or a final state is seen.
 */
package app.select

import cn.u_2
import em.f_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import app.device.g_2
import app.device.i_2
import app.device.m2_2

class SelectBuilder<R> : SelectHandle<R>, g_2(), m2_2 {

    @Volatile
    private var state: Any? = SelectStates.STATE_REG

    override val context: f_2?
        get() = null

    override fun b(segment: u_2<*>, index: Int) {

    }

    override fun trySelect(any: Any?, error: Any?): Boolean {
        return tryRegister(any) == 0
    }

    /**
     * Moves the state to cancelled unless the select has already completed.
     */
    override fun c(cause: Throwable?) {
        val updater = stateUpdater
        while (true) {
            // Cancelling overrides any state except STATE_COMPLETED, including a registered list,
            // which is dropped.
            val current = updater[this]
            if (current === SelectStates.STATE_COMPLETED) {
                return
            }
            val cancelled = SelectStates.STATE_CANCELLED
            while (true) {
                val i: Int
                if (updater.compareAndSet(this, current, cancelled)) {
                    i = 1
                } else {
                    // A failed CAS while the state is still unchanged is retried; if another
                    // thread changed it, the outer loop re-reads and checks for completion again.
                    if (updater[this] === current) {
                        continue
                    }
                    i = 0
                }
                if (i != 0) {
                    return
                }
                break
            }
        }
    }

    /**
     * Adds [o] to the registered list: 1 when added, 2 when cancelled, 3 when already completed.
     */
    fun tryRegister(o: Any?): Int {
        while (true) {
            val updater = stateUpdater
            val current = updater[this]
            // While the state is an i_2 instance the loop keeps re-reading it, changing nothing
            // until another thread replaces it.
            if (current is i_2) {
                continue
            }
            // A SelectDoneMarker state is reported the same way as completion.
            if ((current == SelectStates.STATE_COMPLETED) || (current is SelectBuilder<*>.SelectDoneMarker)) {
                return 3
            }
            if (current == SelectStates.STATE_CANCELLED) {
                return 2
            }

            // The first registration replaces STATE_REG with a one-element list. Later ones append
            // by building a new list, so a published list is never modified.
            if (current == SelectStates.STATE_REG) {
                val list = listOf(o)
                var registered = false
                do {
                    if (updater.compareAndSet(this, current, list)) {
                        registered = true
                        break
                    }
                } while (updater[this] === current)
                if (registered) {
                    return 1
                }
                // The CAS lost to another thread, so the new state is read and classified again.
                continue
            }
            // Any other state breaks the state invariant and fails with IllegalStateException.
            if (current !is List<*>) {
                throw IllegalStateException(("Unexpected state: " + current).toString())
            }
            val list = current + o
            var registered = false
            do {
                if (updater.compareAndSet(this, current, list)) {
                    registered = true
                    break
                }
            } while (updater[this] === current)
            if (registered) {
                return 1
            }
        }
    }

    /**
     * The argument must be a Throwable or null, and it cancels via c; any other type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Unit {
        c(p1 as Throwable?)
    }

    inner class SelectDoneMarker

    companion object {
        /**
         * The name "state" must match the private volatile property, otherwise newUpdater throws
         * when the class initializes.
         */
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
            SelectBuilder::class.java, Any::class.java, "state"
        )
    }
}
