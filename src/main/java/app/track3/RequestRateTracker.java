/*
 * Holds a request limit, expressed as a max count per time window, and an LRU map from string key
 * to a queue of longs that keeps at most 100 keys.
 */
package app.track3;

import android.util.LruCache;

import java.util.Queue;

public final class RequestRateTracker {
    public final int maxCount;
    public final long windowMillis;

    public final LruCache<String, Queue<Long>> history;


    public static final class Defaults {
        /**
         * Defaults allow 120 requests per 120000 ms window.
         */
        public final int defaultMaxCount = Math.max(120, 0);
        public final long defaultWindowMillis = Math.max(120000L, 0);
    }

    public RequestRateTracker(Defaults configuration) {
        this.maxCount = configuration.defaultMaxCount;
        this.windowMillis = configuration.defaultWindowMillis;
        this.history = new LruCache<>(100);
    }

}
