package tracker;

import android.content.Context;

import java.util.HashMap;

/**
 * The event tracker of one app id; one is kept per app id for the life of the process.
 */
public final class TrackerRegistry {
    public static final HashMap<String, TrackerRegistry> instances = new HashMap<>();

    public final Context context;
    public final TrackerConfig config;

    public TrackerRegistry(Context context, TrackerConfig config) {
        this.context = context;
        this.config = config;
    }
}
