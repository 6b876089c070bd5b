// Stands in for the cloud SDK's old second switch reader (com.heytap.cloudkit.libsync.cloudswitch.compat.IOldSecondAlbumSwitchCompat): the app may set one to read a switch from the old cloud app.
package com.heytap.cloudkit.libsync.cloudswitch.compat;

import android.content.Context;

import com.heytap.cloudkit.libsync.cloudswitch.config.AlbumSecondSwitchName;

public interface IOldSecondAlbumSwitchCompat {
    int getOldSwitchState(Context context, AlbumSecondSwitchName switchName);
}
