// Stands in for the backup app's plugin SDK: com.heytap.backup.sdk.component.plugin.RestorePlugin,
// a plugin that puts an app's data back from a backup.
package com.heytap.backup.sdk.component.plugin;

import android.os.Bundle;

public abstract class RestorePlugin extends AbstractPlugin {

    public abstract void onRestore(Bundle bundle);
}
