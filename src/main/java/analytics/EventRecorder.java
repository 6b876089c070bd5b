/*
 * Common entry point: each implementation records one EventData with a Context.
 */
package analytics;

import android.content.Context;

import event.EventData;

public interface EventRecorder {
    void record(Context context, EventData data);
}
