package stat;

import app.cloud.CloudKitLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the cloud SDK's statistics events. They are logged and kept in memory until taken, the
 * newest last.
 */
public final class StatReporter {
    public static final class Holder {
        public static final StatReporter INSTANCE = new StatReporter();
    }

    private static final int MAX_EVENTS = 100;
    private final List<StatEvent> events = new ArrayList<>();

    public synchronized void report(StatEvent event) {
        if (event == null) {
            return;
        }
        CloudKitLog.info("StatReporter", event.type + " " + event.params);
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event);
    }

    /** The events reported since the last call. */
    public synchronized List<StatEvent> takeEvents() {
        List<StatEvent> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
