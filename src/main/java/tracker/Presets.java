/*
 * Holds one shared TrackerSettings built with its no-argument constructor, never reassigned.
 */
package tracker;

import trackersettings.TrackerSettings;

/**
 * The default tracking settings.
 */
public final class Presets {
    public static final TrackerSettings settings = new TrackerSettings();

    private Presets() {
    }
}
