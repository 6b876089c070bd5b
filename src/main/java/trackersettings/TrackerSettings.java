package trackersettings;

/**
 * Settings of the event tracking; the application starts it with the defaults.
 */
public final class TrackerSettings {
}
