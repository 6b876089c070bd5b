// Stands in for the vendor framework's com.color.inner.os.SystemPropertiesWrapper: sets a system
// property through the hidden android.os.SystemProperties.
package com.color.inner.os;

public final class SystemPropertiesWrapper {
    private SystemPropertiesWrapper() {
    }

    public static void set(String key, String value) {
        try {
            Class.forName("android.os.SystemProperties")
                    .getMethod("set", String.class, String.class)
                    .invoke(null, key, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // not settable here
        }
    }
}
