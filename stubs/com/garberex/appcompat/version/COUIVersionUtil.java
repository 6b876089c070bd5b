// Stand-in for the vendor UI kit's COUIVersionUtil: the vendor OS version code.
package com.garberex.appcompat.version;

public final class COUIVersionUtil {
    private COUIVersionUtil() {
    }

    /** 0, as the kit gives on a device without the vendor OS, which is every device the stand-in runs on. */
    public static int getOSVersionCode() {
        return 0;
    }
}
