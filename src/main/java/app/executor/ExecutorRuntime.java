/*
 * Holds one process-wide runtime, created lazily by getInstance, and sends posted tasks to the
 * active TaskExecutorDelegate. That delegate starts as the default one built in the constructor.
 * isMainThread tells whether the caller runs on the main Looper's thread.
 */
package app.executor;

import android.os.Looper;

import app.track.ExecutorBase;

import java.util.Objects;

public final class ExecutorRuntime extends ExecutorBase {

    public static volatile ExecutorRuntime instance;

    public final TaskExecutorDelegate defaultContext;

    /**
     * Not final, so it can be replaced; post and ModeExecutor's mode 1 path read it again on every
     * call.
     */
    public TaskExecutorDelegate activeContext;

    public ExecutorRuntime() {

        defaultContext = new TaskExecutorDelegate();
        activeContext = defaultContext;
    }

    public static ExecutorRuntime getInstance() {

        // Fast path without the lock; the volatile field makes a published instance fully visible
        // to other threads.
        if (instance != null) {
            return instance;
        }

        synchronized (ExecutorRuntime.class) {

            if (instance == null) {

                instance = new ExecutorRuntime();
            }
        }

        return instance;
    }

    public boolean isMainThread() {

        // 当前激活的委托不能为空
        Objects.requireNonNull(activeContext);

        // 获取主线程的 Looper
        Looper mainLooper = Looper.getMainLooper();

        // 获取当前线程
        Thread currentThread = Thread.currentThread();

        // 判断当前线程是否是主线程
        boolean isMainThread = mainLooper.getThread() == currentThread;

        return isMainThread;
    }

    public void post(Runnable task) {
        activeContext.post(task);
    }
}
