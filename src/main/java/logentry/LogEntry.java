package logentry;

import java.util.HashMap;

/**
 * One collected log record: its tag, the event (a name or a text such as a stack trace), its
 * level (4 info, 5 error), an optional description and properties.
 */
public final class LogEntry {
    public final String tag;
    public final Object event;
    public final byte level;
    public final String description;
    public final HashMap<String, String> properties;

    public LogEntry(String tag, Object event, byte level, String description, HashMap<String, String> properties) {
        this.tag = tag;
        this.event = event;
        this.level = level;
        this.description = description;
        this.properties = properties;
    }
}
