/*
 * Producer side of the log pipeline. Each call wraps a request in a LoganTask, appends it to the
 * shared core task queue, and wakes a thread waiting on the config file's lock. The core field
 * must be assigned first, or both methods throw. Writes are bounded by core.capacity, but flush
 * requests are queued regardless of queue size.
 */
package app.logan;

import android.text.TextUtils;

public final class LoganWriter {

    public LoganCore core;

    public final void flush(LoganTask.Callback callback) {
        if (core == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        // Without a directory nothing is queued, so the callback passed in is never run.
        if (TextUtils.isEmpty(core.directory)) {
            return;
        }
        LoganTask callerTask = new LoganTask();
        callerTask.action = LoganTask.Action.FLUSH;
        callerTask.callback = callback;
        core.tasks.add(callerTask);
        ConfigFile configFile = core.configFile;
        // Notifies only when a config file exists and is not finished, waking one waiter on its
        // lock so it picks up the new task.
        if (configFile != null && !configFile.finished) {
            synchronized (configFile.lock) {
                configFile.lock.notify();
            }
        }
    }

    public final void write(String tag, String msg, byte level, int flag) {
        if (core == null) {
            throw new RuntimeException("Please initialize Logan first");
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        LoganTask task = new LoganTask();
        task.action = LoganTask.Action.WRITE;
        LogCallback log = new LogCallback();
        // Thread name, thread id and timestamp are taken on the calling thread at call time, not
        // when the worker processes the task.
        String threadName = Thread.currentThread().getName();
        long threadId = Thread.currentThread().getId();
        log.tag = tag;
        log.message = msg;
        log.level = level;
        log.timestamp = System.currentTimeMillis();
        log.flag = flag;
        log.threadId = threadId;
        log.threadName = threadName;
        task.data = log;
        // tasks beyond the capacity are dropped
        if (core.tasks.size() < core.capacity) {
            core.tasks.add(task);
            ConfigFile configFile = core.configFile;
            if (configFile != null && !configFile.finished) {
                synchronized (configFile.lock) {
                    configFile.lock.notify();
                }
            }
        }
    }
}
