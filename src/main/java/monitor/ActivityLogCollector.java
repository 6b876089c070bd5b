/*
 * Turns a screen and a step into one info-level log entry, such as "MainActivity onResume", for
 * the stats sink it was built with.
 */
package monitor;

import android.app.Activity;

import app.stats.StatsReporter;
import app.stats.StatsSink;
import logentry.LogEntry;

/**
 * Records each screen's lifecycle step in the log ("Activity_Info", at info level).
 */
public final class ActivityLogCollector {
    private final StatsSink sink;

    public ActivityLogCollector(StatsSink sink) {
        this.sink = sink;
    }

    public void collect(Activity activity, String step) {
        // Only a StatsReporter sink takes entries; with any other sink the step is dropped.
        if (sink instanceof StatsReporter) {
            ((StatsReporter) sink).report(new LogEntry("Activity_Info",
                    activity.getClass().getSimpleName() + " " + step, (byte) 4, null, null));
        }
    }
}
