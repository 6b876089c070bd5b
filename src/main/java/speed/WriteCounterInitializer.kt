package speed

import java.util.concurrent.atomic.AtomicLong

/**
 * Lazy factory for the write byte counter, starting from zero.
 */
object WriteCounterInitializer : Function0<AtomicLong> {
    override fun invoke(): AtomicLong = AtomicLong(0)
}
