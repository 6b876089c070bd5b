/*
 * Runs a wrapped StepExecutor at most once while registering itself in TaskScheduler's
 * runningTasks. executeStep claims the executed flag and adds itself under the scheduler's lock.
 * It returns the executor's result and removes itself in finally, even when execute throws; a
 * second call fails with IllegalStateException.
 */
package app.config3

import app.core.StepExecutor
import app.observable.ObservableTask
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class StepTask<In, Out>(private val stepTask: StepExecutor<In, Out>) {

    inner class StepCallback : ObservableTask() {
        override fun run() {
            throw RuntimeException("This method not support...")
        }
    }

    private val executed = AtomicBoolean(false)

    fun getExecutor(): TaskScheduler {
        return TaskScheduler
    }

    @Throws(IOException::class)
    fun executeStep(): Out {
        check(executed.compareAndSet(false, true)) { "Already Executed" }
        try {
            val executor = getExecutor()
            synchronized(executor) {
                executor.runningTasks.add(this)
            }
            return stepTask.execute()
        } finally {
            val executor = getExecutor()
            executor.removeTask(executor.runningTasks, this)
        }
    }

}
