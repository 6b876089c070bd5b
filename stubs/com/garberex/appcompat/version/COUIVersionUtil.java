// Stand-in for the vendor UI kit's COUIVersionUtil: the vendor OS version code.
package com.garberex.appcompat.version;

public final class COUIVersionUtil {
    private COUIVersionUtil() {
    }

    /** The vendor OS version code from the system property; 0 on a device without it. */
    public static int getOSVersionCode() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("getInt", String.class, int.class)
                    .invoke(null, "ro.build.version.oplus.api", 0);
            return (Integer) value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }
}
