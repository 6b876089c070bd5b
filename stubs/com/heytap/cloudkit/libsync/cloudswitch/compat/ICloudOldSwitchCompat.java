// Stands in for the cloud SDK's ICloudOldSwitchCompat (com.heytap.cloudkit, vendor code): the app's reader of the
// sync switch as older versions kept it.
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;

public interface ICloudOldSwitchCompat {

    int getOldSyncSwitchState(Context context);
}
