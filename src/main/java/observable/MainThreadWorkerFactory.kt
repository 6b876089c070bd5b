/*
 * Function object that returns a new MainThreadWorker on each call and serves as Scheduler's lazy
 * initializer.
 */
package observable

object MainThreadWorkerFactory : (() -> Scheduler.MainThreadWorker) {
    override operator fun invoke() = Scheduler.MainThreadWorker()
}
