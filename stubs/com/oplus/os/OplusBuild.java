// Stand-in for the vendor SDK's com.oplus.os.OplusBuild (the vendor OS version). A device
// without the vendor OS reports version 0.
package com.oplus.os;

public class OplusBuild {
    public static final int UNKNOWN = 0;

    public static class VERSION {
        public static final String RELEASE = "";
        public static final int SDK_VERSION = 0;
        public static final int SDK_SUB_VERSION = 0;
    }

    public static int getOplusOSVERSION() {
        return UNKNOWN;
    }
}
