/*
 * Supplies the lazily created scheduler, a scheduled thread pool with two core threads.
 */
package speed

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object SchedulerInitializer : Function0<ScheduledExecutorService> {
    override fun invoke(): ScheduledExecutorService =
        Executors.newScheduledThreadPool(2)
}
