package analytics;

import android.content.Context;

import org.json.JSONObject;

import app.track.TrackRegistry;
import event.EventData;

/**
 * The recorder used where the system statistics provider is missing: the event goes to the app's
 * own tracking SDK, which keeps it on the device. An app id that is not a number counts as 0.
 */
public final class ConvertData implements EventRecorder {
    @Override
    public void record(Context context, EventData data) {
        long appId;
        try {
            appId = Long.parseLong(data.appId);
        } catch (NumberFormatException e) {
            appId = 0L;
        }
        TrackRegistry.get(appId).track(data.tag, data.eventId, new JSONObject(data.params));
    }
}
