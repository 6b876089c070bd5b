// Stands in for the cloud SDK's CloudSwitchObserver (com.heytap.cloudkit, vendor code): the observer of a cloud
// switch's setting.
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.database.ContentObserver;
import android.os.Handler;

public abstract class CloudSwitchObserver extends ContentObserver {

    public CloudSwitchObserver(Handler handler) {
        super(handler);
    }
}
