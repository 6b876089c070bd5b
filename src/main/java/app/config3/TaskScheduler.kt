package app.config3

import java.util.concurrent.CopyOnWriteArrayList

/** Keeps the config loading steps that are running. */
internal object TaskScheduler {
    val runningTasks = CopyOnWriteArrayList<StepTask<*, *>>()

    fun removeTask(tasks: MutableList<StepTask<*, *>>, task: StepTask<*, *>) {
        synchronized(this) { tasks.remove(task) }
    }
}
