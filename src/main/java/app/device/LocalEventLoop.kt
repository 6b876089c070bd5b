package app.device

/**
 * The current thread's loop for unconfined resumes: while one runs on the thread, further
 * unconfined resumes queue here instead of nesting, and run in order after it.
 */
class LocalEventLoop private constructor() {
    private var useCount = 0L
    private val unconfinedQueue = ArrayDeque<Runnable>()

    private fun delta(unconfined: Boolean): Long = if (unconfined) 1L shl 32 else 1L

    fun isUnconfinedLoopActive(): Boolean = useCount >= delta(true)

    fun incrementUseCount(unconfined: Boolean) {
        useCount += delta(unconfined)
    }

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= delta(unconfined)
    }

    fun dispatchUnconfined(task: Runnable) {
        unconfinedQueue.addLast(task)
    }

    /** Runs the next queued resume; false when none is left. */
    fun processUnconfinedEvent(): Boolean {
        val task = unconfinedQueue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    companion object {
        private val loops = ThreadLocal<LocalEventLoop>()

        @JvmStatic
        fun current(): LocalEventLoop = loops.get() ?: LocalEventLoop().also { loops.set(it) }
    }
}
