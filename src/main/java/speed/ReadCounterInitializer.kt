/*
 * Supplies a fresh zeroed AtomicLong for the lazily created read counter.
 */
package speed

import java.util.concurrent.atomic.AtomicLong

object ReadCounterInitializer : Function0<AtomicLong> {
    override fun invoke(): AtomicLong = AtomicLong(0)
}
