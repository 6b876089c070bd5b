/*
 * Work item queued for the log worker: the action kind, a log record for writes, and a completion
 * callback for flushes.
 */
package app.logan;

public final class LoganTask {

    public Action action;

    public LogCallback data;

    public Callback callback;

    public enum Action {
        WRITE,
        SEND,
        FLUSH
    }

    public interface Callback {
        void onComplete();
    }
}
