package stat;

import app.cloud.CloudKitLog;

/**
 * Takes the purchase screens' statistics events: each is written to the cloud log with its type
 * and parameters.
 */
public final class StatTracker {

    public static final class SyncTriggerHolder {
        public static final StatTracker INSTANCE = new StatTracker();
    }

    public void track(StatEvent event) {
        if (event != null) {
            CloudKitLog.info("StatTracker", event.type + " " + event.params);
        }
    }
}
