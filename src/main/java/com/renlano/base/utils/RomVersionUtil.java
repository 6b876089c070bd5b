/*
 * Reads an integer ROM version code by reflection: it loads a build class by name, then finds and
 * invokes its declared no-argument method and unboxes the result. Any failure, such as a missing
 * class or method or a null result, is logged and yields 0, the same value as UNKNOWN.
 */
package com.renlano.base.utils;

import java.lang.reflect.Method;

public class RomVersionUtil {
    public static final int UNKNOWN = 0;
    public static final int ColorOS_1_0 = 1;
    public static final int ColorOS_1_2 = 2;
    public static final int ColorOS_1_4 = 3;
    public static final int ColorOS_2_0 = 4;
    public static final int ColorOS_2_1 = 5;
    public static final int ColorOS_3_0 = 6;
    private static final String TAG = "RomVersionUtil";

    public static int getRomVersionCode() {
        int versionCode = 0;
        try {
            Class<?> oplusBuildClass = Class.forName("com.oplus.os.OplusBuild");
            Method getColorOSVERSION = oplusBuildClass.getDeclaredMethod("getColorOSVERSION");
            versionCode = (Integer) getColorOSVERSION.invoke(oplusBuildClass);
        } catch (Exception e) {
            DebugUtil.e(TAG, "getRomVersionCode failed. error = "
                    + e.getMessage());
        }

        return versionCode;
    }

}
