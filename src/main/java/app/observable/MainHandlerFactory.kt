/*
 * Creates a new main-thread dispatcher on each call; used as a lazy initializer.
 */
package app.observable

object MainHandlerFactory:() -> Scheduler.MainThreadDispatcher {
    override fun invoke() =  Scheduler.MainThreadDispatcher()

}
