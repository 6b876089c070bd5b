// Stand-in for the vendor OS's hidden android.telephony.OplusTelephonyManager. A device without
// the vendor's virtual communication device reports type -1 (none).
package android.telephony;

import android.content.Context;

public class OplusTelephonyManager {
    private static final int VIRTUAL_COMM_DEVICE_NONE = -1;

    private OplusTelephonyManager() {
    }

    public static OplusTelephonyManager getInstance(Context context) {
        return new OplusTelephonyManager();
    }

    public int getVirtualcommDeviceType() {
        return VIRTUAL_COMM_DEVICE_NONE;
    }
}
