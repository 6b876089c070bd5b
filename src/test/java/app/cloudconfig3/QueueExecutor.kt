/*
 * An ExecutorService that runs nothing by itself. execute only queues a task, and drain runs the
 * queued tasks on the calling thread, first in, first out. drain also runs tasks that are queued
 * while it is draining, until the queue is empty. Shutdown does nothing, and the executor never
 * reports itself as terminated.
 */
package app.cloudconfig3

import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.TimeUnit

/** Holds the config engine's background tasks until the test runs them, in order. */
class QueueExecutor : AbstractExecutorService() {
    private val tasks = ArrayDeque<Runnable>()

    override fun execute(command: Runnable) {
        tasks.addLast(command)
    }

    fun drain() {
        while (tasks.isNotEmpty()) tasks.removeFirst().run()
    }

    override fun shutdown() = Unit
    override fun shutdownNow(): MutableList<Runnable> = mutableListOf()
    override fun isShutdown() = false
    override fun isTerminated() = false
    override fun awaitTermination(timeout: Long, unit: TimeUnit) = true
}
