// Stands in for the vendor statistics SDK 1.0's com.heytap.statistics.event.CustomEvent: one event
// with its category, id and values.
package com.heytap.statistics.event;

import java.util.Map;

public class CustomEvent {
    public final String category;
    public final String eventId;
    public final Map<String, ?> params;

    public CustomEvent(String category, String eventId, Map<String, ?> params) {
        this.category = category;
        this.eventId = eventId;
        this.params = params;
    }
}
