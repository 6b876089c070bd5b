// Stand-in for the vendor SDK's com.oplus.epona.Epona (cross-app call framework): only its access
// to the application context, taken from the running process.
package com.oplus.epona;

import android.app.ActivityThread;
import android.content.Context;

public class Epona {

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
