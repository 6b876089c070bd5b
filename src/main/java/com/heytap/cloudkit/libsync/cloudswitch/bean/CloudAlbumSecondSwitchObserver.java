/*
 * Reacts to content changes for one album second switch. Both onChange variants lead into
 * onSwitchChange(boolean, Uri), which rereads that switch from CloudSwitchCacheDataSource and
 * passes the cached state to the subclass's abstract onSwitchChange(CloudKitSwitch, boolean). The
 * switch name is fixed at construction and is the only state an instance holds.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import android.net.Uri;
import android.os.Handler;

import com.heytap.cloudkit.libsync.cloudswitch.config.AlbumSecondSwitchName;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.CloudSwitchCacheDataSource;
import com.heytap.cloudkit.libsync.cloudswitch.datasource.GetSwitchCacheResult;
import com.heytap.cloudkit.libsync.cloudswitch.log.CloudSwitchLogger;

import config.CloudSdkSettings;

public abstract class CloudAlbumSecondSwitchObserver extends CloudSwitchObserver {
    private static final String TAG = "CloudAlbumSecondSwitchObserver";

    private final AlbumSecondSwitchName albumSecondSwitchName;

    /**
     * Always throws after calling super, so a usable instance can only come from the constructor
     * that takes an AlbumSecondSwitchName.
     */
    public CloudAlbumSecondSwitchObserver(Handler handler) {
        super(handler);
        throw new IllegalArgumentException("must set AlbumSecondSwitchName");
    }

    public CloudAlbumSecondSwitchObserver(Handler handler, AlbumSecondSwitchName albumSecondSwitchName) {
        super(handler);
        this.albumSecondSwitchName = albumSecondSwitchName;
    }

    public abstract void onSwitchChange(CloudKitSwitch switchState, boolean isNotifyByCloudKitSDK);

    @Override
    public void onChange(boolean selfChange) {
        onSwitchChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        onSwitchChange(selfChange, uri);
    }

    /**
     * selfChange and uri are only logged. A failed cache read is logged and dropped, and a null
     * cached state is logged without calling the subclass.
     */
    public void onSwitchChange(boolean selfChange, Uri uri) {
        GetSwitchCacheResult getSwitchCacheResult = CloudSwitchCacheDataSource.getSwitch(CloudSdkSettings.appContext, albumSecondSwitchName.secondSwitchName);
        if (!getSwitchCacheResult.isSuccess) {
            CloudSwitchLogger.e(TAG, "onSwitchChange getSwitch fail " + getSwitchCacheResult.errorMsg);
            return;
        }
        CloudSwitchState cloudSwitchState = getSwitchCacheResult.cloudSwitchState;
        if (cloudSwitchState != null) {
            CloudSwitchLogger.i(TAG, "onSwitchChange success selfChange:" + selfChange + ", uri:" + uri
                    + ",albumSecondSwitchName:" + albumSecondSwitchName + "," + cloudSwitchState);
            // The flag is true when the cached state's source equals CloudSwitchState's default
            // source value.
            onSwitchChange(cloudSwitchState, "cloudkit_sdk".equals(cloudSwitchState.getSource()));
        } else {
            CloudSwitchLogger.i(TAG, "onSwitchChange ignore cloudkit selfChange:" + selfChange + " this:" + this + ", uri:" + uri
                    + ",albumSecondSwitchName:" + albumSecondSwitchName + "," + cloudSwitchState);
        }
    }

    @Override
    public String toString() {
        return "CloudAlbumSecondSwitchObserver{" +
                "albumSecondSwitchName=" + albumSecondSwitchName + " " +
                hashCode() +
                '}';
    }
}
