package tracker;

/**
 * The configuration a tracker is created with.
 */
public final class TrackerConfig {

    public TrackerConfig(Builder builder) {
    }

    public static final class Builder {
    }
}
