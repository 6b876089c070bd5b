package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background executor shared by the event tracking, for the life of the process.
 */
public final class GlobalExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private GlobalExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
