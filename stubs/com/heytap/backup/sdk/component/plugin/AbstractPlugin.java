// Stands in for the backup app's plugin SDK: com.heytap.backup.sdk.component.plugin.AbstractPlugin,
// the base of a plugin that the backup app runs: its steps, and the backup's files through the
// backup app's handler.
package com.heytap.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.component.BRPluginHandler;

import java.io.FileDescriptor;

public abstract class AbstractPlugin {

    private BRPluginHandler mBRPluginHandler;

    public void onCreate(Context context, BRPluginHandler brPluginHandler, BREngineConfig config) {
        mBRPluginHandler = brPluginHandler;
    }

    /** Opens a file of the backup for reading and writing, creating it when missing. */
    public FileDescriptor getFileDescriptor(String path) {
        return getFileDescriptor(path, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    public FileDescriptor getFileDescriptor(String path, int mode) {
        return mBRPluginHandler == null ? null : mBRPluginHandler.getFileDescriptor(path, mode);
    }

    public abstract Bundle onPrepare(Bundle bundle);

    public abstract Bundle onPreview(Bundle bundle);

    public abstract void onPause(Bundle bundle);

    public abstract void onContinue(Bundle bundle);

    public abstract void onCancel(Bundle bundle);

    public abstract Bundle onDestroy(Bundle bundle);
}
