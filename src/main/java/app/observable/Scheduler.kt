/*
 * Decides where callbacks run: either a main-thread dispatcher, created lazily and reused per
 * Scheduler, or one backed by the shared I/O thread pool. Two ready-made instances cover both
 * cases.
 */
package app.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Scheduler(private val useMainThread :Boolean = true){

    interface Dispatcher {
        fun execute(task:Runnable)
    }

    class ExecutorDispatcher internal constructor(private val executor: Executor) : Dispatcher {
        override fun execute(task: Runnable) {
            executor.execute(task)
        }

    }

    class MainThreadDispatcher : Dispatcher{

        private  val handler = Handler(Looper.getMainLooper())

        override fun execute(task: Runnable) {
            // On the main looper the task runs synchronously right away; from other threads it is
            // posted to the main queue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                handler.post(MainThreadTask(task))
            }
        }

        class MainThreadTask (private  val task: Runnable) : Runnable{
            override fun run() {
                task.run()
            }

        }
    }


    /**
     * Read on every use: background schedulers wrap whatever ioExecutor holds at that moment in a
     * new ExecutorDispatcher.
     */
    val dispatcher : Dispatcher
        get(){
            val d = if (useMainThread) {
                mainHandler.value
            }else{
                val c = ioExecutor
                ExecutorDispatcher(c)
            }
            return d
        }
    private val mainHandler = lazy(MainHandlerFactory)

    class IoDispatcherHelper{
        fun executeOnIo(task: Runnable){
              Scheduler.ioExecutor.execute(task)
        }
    }

    companion object {
        private val factory = IoDispatcherHelper()
        /**
         * Five threads; further concurrent tasks wait in the queue.
         */
        var ioExecutor: ExecutorService = Executors.newFixedThreadPool(5)
         val backgroundScheduler: Scheduler = Scheduler(false)
         val mainThreadScheduler: Scheduler = Scheduler()
    }



}
