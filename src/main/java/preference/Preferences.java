package preference;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics' values kept in memory for the life of the process (session id, exit time).
 */
public final class Preferences {
    public static final Preferences INSTANCE = new Preferences();

    public final Map<String, Object> values = new ConcurrentHashMap<>();

    private Preferences() {
    }
}
