package util;

import storage.BuildProps;

/**
 * The vendor OS version that the log's base info records.
 */
public final class RomUtils {
    private RomUtils() {
    }

    public static String getOsVersion() {
        return BuildProps.INSTANCE.getOpporomVersion();
    }
}
