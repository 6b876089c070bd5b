// Stand-in for the older vendor SDK's com.oppo.os.OppoUsbEnvironment, the earlier name of
// com.oplus.os.OplusUsbEnvironment: the same storage paths and states, plus the primary storage folder.
package com.oppo.os;

import android.os.Environment;

import com.oplus.os.OplusUsbEnvironment;

import java.io.File;

public class OppoUsbEnvironment extends OplusUsbEnvironment {

    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
