// Stands in for the backup app's plugin SDK: com.heytap.backup.sdk.component.BRPluginHandler, the
// backup app's side of a running plugin (progress reports and the files of the backup).
package com.heytap.backup.sdk.component;

import android.os.Bundle;

import java.io.FileDescriptor;

public interface BRPluginHandler {

    /** Takes the plugin's progress (max and completed counts). */
    void updateProgress(Bundle progress);

    /** Opens a file of the backup for the plugin; null when the backup app gives none. */
    FileDescriptor getFileDescriptor(String path, int mode);
}
