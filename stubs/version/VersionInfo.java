// Stand-in for the vendor compat SDK's version holder: the running release's SDK level.
package version;

import android.os.Build;

public final class VersionInfo {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private VersionInfo() {
    }
}
