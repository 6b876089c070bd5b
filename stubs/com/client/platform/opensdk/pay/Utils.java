// Stands in for the pay app's open SDK: com.client.platform.opensdk.pay.Utils (the calling app's
// version code, sent with the order).
package com.client.platform.opensdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    public static long getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
