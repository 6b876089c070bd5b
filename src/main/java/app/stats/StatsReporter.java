/*
 * Turns log entries into one pipe-separated text message and writes it to a LogSink. report checks
 * the sink and that the event is a String, then calls buildMessage. buildMessage joins the
 * optional description, the non-empty properties as key:value pairs and the event. formatSize
 * rescales two size properties by 1048576 for display.
 */
package app.stats;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logentry.LogEntry;
import appender.LogSink;

public final class StatsReporter implements StatsSink {
    /**
     * May be null, in which case report writes nothing.
     */
    public final LogSink sink;

    public StatsReporter(LogSink sink) {
        this.sink = sink;
    }

    /**
     * Parses the string as a long, falling back to 0 on any failure, then divides by 1048576 and
     * formats with at most two decimals: "2097152" gives "2", "1572864" gives "1.5" and "abc"
     * gives "0".
     */
    public final String formatSize(String number) {
        long parseLong = 0;
        try {
            parseLong = Long.parseLong(number);
        } catch (Throwable unused) {
        }
        return new DecimalFormat("##.##").format(((float) parseLong) / 1048576);
    }

    public final void report(LogEntry entry) {
        LogSink holder = sink;
        if (holder != null && entry.event instanceof String) {
            String tag = entry.tag;
            String message = buildMessage(entry);
            byte level = entry.level;
            holder.write(tag, message, level, 104);
        }
    }

    public final String buildMessage(LogEntry stat) {
        StringBuilder builder = new StringBuilder();
        // A description adds itself plus a trailing pipe; an empty or null one adds nothing.
        if (!TextUtils.isEmpty(stat.description)) {
            builder.append(stat.description);
            builder.append("|");
        }
        StringBuilder propertiesBuilder = new StringBuilder();
        HashMap<String, String> properties = stat.properties;
        if (properties != null) {
            Iterator<Map.Entry<String, String>> it = properties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String value = null;
                String key = null;
                // A failing read leaves key or value null, and the entry is then skipped below.
                try {
                    key = entry.getKey();
                    value = entry.getValue();
                } catch (Throwable ignored) {
                }
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // These two keys hold kilobyte counts (Logger fills them in kB), so formatSize gives GB.
                    if ("RAMSize".equals(key)) {
                        value = formatSize(value) + "GB";
                    }
                    if ("InternalFreeSpace".equals(key)) {
                        value = formatSize(value) + "GB";
                    }
                    // The separator goes only between kept pairs, so the first pair has no leading
                    // comma.
                    if (propertiesBuilder.length() > 0) {
                        propertiesBuilder.append(", ");
                    }
                    propertiesBuilder.append(key);
                    propertiesBuilder.append(":");
                    propertiesBuilder.append(value);
                }
            }
            // Added whenever the map is non-null, even when it is empty or every entry was
            // skipped, so such entries still produce a lone pipe.
            propertiesBuilder.append("|");
        }
        builder.append(propertiesBuilder.toString());
        // For description "d", properties {RAMSize:"8388608"} and event "e", the result is
        // "d|RAMSize:8GB|e"; with several properties, pair order follows HashMap iteration, which
        // is unspecified.
        builder.append(stat.event);
        return builder.toString();
    }
}
