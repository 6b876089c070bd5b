// Stand-in for the vendor compat SDK's com.oplus.compat.os.SystemPropertiesNative: reads system
// properties through the platform's hidden android.os.SystemProperties. (The decompiled copy under
// src/main/java stays out of the build: its set path reaches into unrelated app classes.)
package com.oplus.compat.os;

import android.os.SystemProperties;

public class SystemPropertiesNative {
    private SystemPropertiesNative() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
