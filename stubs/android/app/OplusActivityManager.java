// Stand-in for the vendor OS's hidden android.app.OplusActivityManager: keeps the packages that an
// app asks the system to restrict in the background.
package android.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OplusActivityManager {
    private static final Map<String, List<String>> RESTRICTED = new HashMap<>();

    public void addBackgroundRestrictedInfo(String packageName, List<String> pkgList) {
        synchronized (RESTRICTED) {
            RESTRICTED.put(packageName, new ArrayList<>(pkgList));
        }
    }
}
