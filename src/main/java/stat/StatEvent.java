package stat;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracked event of the cloud SDK: its type and its parameters, which go to the track table as JSON.
 */
public class StatEvent {
    public final StatEventType type;
    public final HashMap<String, Object> params;

    public StatEvent(StatEventBuilder builder) {
        this.type = builder.eventType;
        this.params = builder.params;
    }

    /**
     * Collects an event's parameters. A named event carries its name under "event", and its category, when
     * given, under "category"; an unnamed one is filled in by its caller.
     */
    public static class StatEventBuilder {
        public final HashMap<String, Object> params = new HashMap<>();
        public StatEventType eventType = StatEventType.STAT;

        public StatEventBuilder() {
        }

        public StatEventBuilder(String event) {
            params.put("event", event);
        }

        public StatEventBuilder(String category, String event) {
            params.put("category", category);
            params.put("event", event);
        }

        public StatEventBuilder add(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public StatEventBuilder setSourceParams(Map<String, ?> sourceParams) {
            if (sourceParams != null) {
                params.putAll(sourceParams);
            }
            return this;
        }
    }
}
