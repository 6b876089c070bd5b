package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application's shared background executor; the application shuts it down and clears the
 * instance when its last task is gone.
 */
public final class ExecutorManager {
    public static ExecutorManager sInstance;

    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Told about the executor's work; cleared together with the instance.
     */
    public Runnable listener;

    private ExecutorManager() {
    }

    public static synchronized ExecutorManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExecutorManager();
        }
        return sInstance;
    }
}
