// Stands in for the backup app's plugin SDK: com.heytap.backup.sdk.common.host.BREngineConfig, the
// backup app's settings for one run (where the backup being restored lies).
package com.heytap.backup.sdk.common.host;

public class BREngineConfig {

    private String mRestoreRootPath;

    public String getRestoreRootPath() {
        return mRestoreRootPath;
    }

    public void setRestoreRootPath(String restoreRootPath) {
        mRestoreRootPath = restoreRootPath;
    }
}
