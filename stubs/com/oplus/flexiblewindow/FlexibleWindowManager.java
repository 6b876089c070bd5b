// Stand-in for the vendor SDK's com.oplus.flexiblewindow.FlexibleWindowManager (the follow-hand
// floating window). No such window on this host: the options pass through unchanged and no
// configuration is suitable for it.
package com.oplus.flexiblewindow;

import android.app.ActivityOptions;
import android.content.res.Configuration;
import android.os.Bundle;

public class FlexibleWindowManager {
    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    public static boolean isFlexibleActivitySuitable(Configuration config) {
        return false;
    }

    public Bundle setExtraBundle(ActivityOptions options, Bundle extra) {
        Bundle bundle = options == null ? new Bundle() : options.toBundle();
        if (extra != null) {
            bundle.putAll(extra);
        }
        return bundle;
    }
}
