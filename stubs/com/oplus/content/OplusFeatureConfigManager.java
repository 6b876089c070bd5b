// Stand-in for the vendor SDK's com.oplus.content.OplusFeatureConfigManager: the vendor OS's
// feature switches. This host is not the vendor OS: a switch is on only when the device declares
// a system feature of that name (none does unless a test declares it).
package com.oplus.content;

import android.app.ActivityThread;
import android.app.Application;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Application application = ActivityThread.currentApplication();
        return application != null && application.getPackageManager().hasSystemFeature(name);
    }
}
