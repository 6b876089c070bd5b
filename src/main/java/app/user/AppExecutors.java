/*
 * Supplies one shared set of three executors: a single-thread executor that runs tasks one at a
 * time in submission order, a fixed pool of three threads, and one that posts tasks to the main
 * looper. getInstance builds the set lazily with double-checked locking, so its callers share one
 * instance. The constructor is also public, and each direct call creates new thread pools.
 */
package app.user;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutors {

    /**
     * volatile so a thread that skips the lock never sees a reference to a partly constructed
     * instance.
     */
    public static volatile AppExecutors instance;

    public final Executor ioExecutor;
    public final Executor networkExecutor;
    public final Executor mainExecutor;

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public AppExecutors() {
        ExecutorService singleThread = Executors.newSingleThreadExecutor();
        ExecutorService threadPool = Executors.newFixedThreadPool(3);
        MainThreadExecutor mainThread = new MainThreadExecutor();
        this.ioExecutor = singleThread;
        this.networkExecutor = threadPool;
        this.mainExecutor = mainThread;
    }

    public static final class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so posted commands run on the main thread whichever thread
         * calls execute.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void execute(Runnable command) {
            handler.post(command);
        }
    }
}
