/*
 * Chooses where tasks run. The main scheduler uses one lazily built MainThreadWorker, which runs a
 * task inline when already on the main looper thread and posts it to a main-looper Handler
 * otherwise. Every other scheduler wraps the shared ioExecutor pool of five threads.
 */
package observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Scheduler(private val mainThread : Boolean = false) {

    interface Worker { fun execute(runnable: Runnable) }
    /**
     * Built on the first executor() call of a main scheduler, so a scheduler used only for io
     * never creates a Handler.
     */
    private val mainWorker : Lazy<MainThreadWorker?> = lazy(MainThreadWorkerFactory)

    class MainThreadWorker : Worker {
        class MainThreadTask(private val runnable : Runnable) : Runnable {
            override fun run() = runnable.run()
        }
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(runnable: Runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) { runnable.run() }
                else { handler.post(MainThreadTask(runnable))}
        }
    }

    class ExecutorWorker(private val executor : Executor) : Worker {
        override fun execute(runnable: Runnable) { executor.execute(runnable)  }
    }

    fun executor(): Worker? {
        // A new ExecutorWorker is made on every call, so a reassigned ioExecutor applies to later
        // calls.
        return if (mainThread) mainWorker.value else ioExecutor.let {ExecutorWorker(it)}
    }

    companion object {
        @JvmStatic
        var ioExecutor: ExecutorService = Executors.newFixedThreadPool(5)
        @JvmField val io = Scheduler()
        @JvmField val main = Scheduler(mainThread = true)
    }
}
