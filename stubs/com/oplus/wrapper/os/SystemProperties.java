// Stand-in for the vendor wrapper SDK's com.oplus.wrapper.os.SystemProperties: reads a system
// property through the platform's hidden android.os.SystemProperties.
package com.oplus.wrapper.os;

public class SystemProperties {

    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return android.os.SystemProperties.get(key, def);
    }
}
