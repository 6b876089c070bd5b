// Stand-in for the vendor SDK's com.oplus.content.OplusFeatureConfigManager: the vendor OS's
// feature switches. This host is not the vendor OS, so it has none of them.
package com.oplus.content;

public class OplusFeatureConfigManager {
    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        return false;
    }
}
