package app.trace2;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's side of the trace service: its open trace sessions by id, and whether tracing runs.
 * The start-up task shuts it down (reset, stop, then clearing the sessions) when the trace service
 * is missing or switched off by cloud control.
 */
public final class UTraceManager {
    public static final UTraceManager INSTANCE = new UTraceManager();

    /** Open trace sessions by trace id. */
    public static final ConcurrentHashMap<String, Object> sessions = new ConcurrentHashMap<>();

    private volatile boolean running = true;

    private UTraceManager() {
    }

    /** Back to the start state: tracing on. */
    public void reset() {
        running = true;
    }

    /** Stops tracing; the sessions still open are left to the caller. */
    public void stop() {
        if (running) {
            running = false;
            Log.i("UTraceManager", "stop, open sessions: " + sessions.size());
        }
    }
}
