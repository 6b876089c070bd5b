/*
 * Picks an EventRecorder lazily on the first record call and delegates every call to it. The
 * choice comes from a probe insert into the provider's support URI: success selects
 * ContentProviderRecorder and failure selects ConvertData. The shared InstanceHolder.INSTANCE
 * keeps that choice for all later calls.
 */
package analytics;

import android.content.ContentValues;
import android.content.Context;

import app.config.AppConstants;
import event.EventData;
import logging.Logger2;
import messages.RecorderMessages;

public final class FallbackRecorder implements EventRecorder {
    private static final String TAG = "ContentProviderRecorder";

    public static final class InstanceHolder {
        public static FallbackRecorder INSTANCE = new FallbackRecorder();
    }

    public EventRecorder recorder;

    @Override
    public void record(Context context, EventData data) {
        // The probe runs only while no recorder is set; both branches assign one, so a failed
        // probe is never retried.
        if (recorder == null) {
            int outside = AppConstants.DEFAULT_MODE;
            // An empty insert probes whether the statistics provider is available.
            ContentValues values = new ContentValues();
            values.put("", "");
            final boolean support = ContentProviderRecorder.insertRecord(context, "content://com.oplus.statistics.provider/support", values);
            if (!support) {
                Logger2.info(TAG, RecorderMessages.PROVIDER_UNSUPPORTED);
            }
            if (support) {
                recorder = new ContentProviderRecorder();
            } else {
                recorder = new ConvertData();
            }
        }
        recorder.record(context, data);
    }
}
