// Stand-in for the vendor tracking SDK 2.0's com.heytap.nearx.track.TrackContext: one context per app
// id. Events committed to it are kept on the device, in memory, and are never sent anywhere.
package com.heytap.nearx.track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackContext {
    private static final Map<Long, TrackContext> CONTEXTS = new HashMap<>();

    private final long appId;
    private final List<Map<String, Object>> events = new ArrayList<>();

    private TrackContext(long appId) {
        this.appId = appId;
    }

    public static synchronized TrackContext get(long appId) {
        TrackContext context = CONTEXTS.get(appId);
        if (context == null) {
            context = new TrackContext(appId);
            CONTEXTS.put(appId, context);
        }
        return context;
    }

    public long getAppId() {
        return appId;
    }

    /** The events committed so far, oldest first: each has "group", "id" and "params". */
    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void record(Map<String, Object> event) {
        events.add(event);
    }
}
