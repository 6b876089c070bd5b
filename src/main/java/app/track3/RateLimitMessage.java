/*
 * Captures a source object, a tag and a request count at construction, and formats them only when
 * get is called. The two constructors accept the same three values in different argument orders.
 * get expects source to be a RequestRateTracker.
 */
package app.track3;

import java.util.Objects;

import app.amplitude.AmplitudeListUtil.OnDecodeListener;
import app.config.Supplier2;
import app.playback.PlaybackViewModel;

/**
 * Builds the warning text for a source that requests more often than the tracker allows.
 */
public final class RateLimitMessage implements OnDecodeListener, Supplier2 {
    public final Object source;
    public final String tag;
    public final long count;

    public RateLimitMessage(RequestRateTracker eventName, String source, long args) {
        this.source = eventName;
        tag = source;
        count = args;
    }

    public RateLimitMessage(PlaybackViewModel eventName, long args, String source) {
        this.source = eventName;
        count = args;
        tag = source;
    }

    @Override
    public final Object get() {
        RequestRateTracker eventName = (RequestRateTracker) source;
        String source = tag;
        long args = count;
        Objects.requireNonNull(eventName);
        // With maxCount 120, windowMillis 120000, tag "x" and count 150, this yields "Chatty!!!
        // Allow 120/120000ms, but x request 150 in the recent period."
        return "Chatty!!! Allow " + eventName.maxCount + "/" + eventName.windowMillis + "ms, but " + source + " request " + args + " in the recent period.";
    }
}
