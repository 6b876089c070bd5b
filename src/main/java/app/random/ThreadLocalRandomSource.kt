/*
 * Supplies random values for JavaRandomBase by sending each call to ThreadLocalRandom.current(),
 * so each thread uses its own generator with no shared state.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

import randomimpl.JavaRandomBase

/**
 * Random source backed by the current thread's ThreadLocalRandom.
 */
class ThreadLocalRandomSource : JavaRandomBase() {
    /**
     * The result lies in [i, n2), and i must be below n2 or ThreadLocalRandom throws
     * IllegalArgumentException.
     */
    override fun nextInt(i: Int, n2: Int): Int {
        return ThreadLocalRandom.current().nextInt(i, n2)
    }

    override fun nextDouble(d: Double): Double {
        return ThreadLocalRandom.current().nextDouble(d)
    }

    override fun nextLong(l: Long): Long {
        return ThreadLocalRandom.current().nextLong(l)
    }

    override fun nextLong(l: Long, l2: Long): Long {
        return ThreadLocalRandom.current().nextLong(l, l2)
    }

    /**
     * Returns the calling thread's generator, which is meant for use only on that thread.
     */
    override fun javaRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
