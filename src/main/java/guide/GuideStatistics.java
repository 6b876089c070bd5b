package guide;

import stat.StatEvent;
import stat.StatReporter;

/**
 * Statistics of the sync guide: each step of opening sync (open, login) is reported with its result
 * and the page the guide was started from.
 */
public final class GuideStatistics {

    /** Where the guide was started; its value is the source id the events carry. */
    public enum EventSource {
        SETTING(1),
        HOME(2),
        OTHERS(3);

        private final int value;

        EventSource(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    private GuideStatistics() {
    }

    public static void report(String step, boolean result, EventSource source) {
        StatEvent.StatEventBuilder builder = new StatEvent.StatEventBuilder("sdk_cloudkit", "start_dialog_step");
        builder.params.put("source_id", source == null ? null : source.getValue());
        builder.params.put("step", step);
        builder.params.put("event_result", result);
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }
}
