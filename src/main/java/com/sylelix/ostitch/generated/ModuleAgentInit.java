package com.sylelix.ostitch.generated;

import android.content.Context;
import android.util.Log;

/**
 * Entry point the application calls (by reflection) to register every module with the router.
 * The key -> class table is RouterAgentInit; it is looked up by name, so the application starts
 * (without the modules) even while a module's classes are not in the build.
 */
public final class ModuleAgentInit {

    private ModuleAgentInit() {
    }

    public static void init(Context context) {
        try {
            Class.forName("com.sylelix.ostitch.generated.RouterAgentInit").getMethod("init").invoke(null);
        } catch (ReflectiveOperationException e) {
            Log.e("StitchManager", "RouterAgentInit.init failed", e);
        }
    }
}
