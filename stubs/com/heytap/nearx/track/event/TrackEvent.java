// Stand-in for the vendor tracking SDK 2.0's com.heytap.nearx.track.event.TrackEvent: an event of a
// group and id with string params, committed to a TrackContext, which keeps it on the device.
package com.heytap.nearx.track.event;

import com.heytap.nearx.track.TrackContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackEvent {
    private final String eventGroup;
    private final String eventId;
    private final Map<String, String> params = new LinkedHashMap<>();

    public TrackEvent(String eventGroup, String eventId) {
        this.eventGroup = eventGroup;
        this.eventId = eventId;
    }

    public TrackEvent add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void commit(TrackContext context) {
        Map<String, Object> event = new HashMap<>();
        event.put("group", eventGroup);
        event.put("id", eventId);
        event.put("params", new LinkedHashMap<>(params));
        context.record(event);
    }
}
