// Stand-in for the older vendor SDK's com.color.os.ColorBuild (the vendor OS version). A device
// without the vendor OS reports version 0.
package com.color.os;

public class ColorBuild {
    public static final int UNKNOWN = 0;

    public static int getColorOSVERSION() {
        return UNKNOWN;
    }
}
