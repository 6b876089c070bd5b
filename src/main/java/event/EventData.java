package event;

import android.util.ArrayMap;

import java.util.Map;

/**
 * One statistics event as the recorders take it: the app id it is counted under, its group (tag),
 * its id and its fields.
 */
public final class EventData {
    public final String appId;
    public final String tag;
    public final String eventId;
    public final ArrayMap<String, Object> params = new ArrayMap<>();

    public EventData(String appId, String tag, String eventId, Map<String, ?> params) {
        this.appId = appId;
        this.tag = tag;
        this.eventId = eventId;
        if (params != null) {
            this.params.putAll(params);
        }
    }
}
