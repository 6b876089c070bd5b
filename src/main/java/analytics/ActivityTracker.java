/*
 * Tracks whether any of the app's activities is started, using Android activity lifecycle
 * callbacks, to drive session bookkeeping in SessionTracker. onActivityStarted and
 * onActivityStopped keep a running count. A resume while the count is 1 asks SessionTracker to
 * refresh its session id. A stop that brings the count to 0 records the exit time in
 * SessionTracker.lastExitTime and under AppExitTime in Preferences, where updateSessionId later
 * reads it.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import preference.Preferences;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started but not yet stopped; 0 means none of the app's activities is in
     * the started state.
     */
    public int activeActivityCount = 0;
    public boolean sessionStarted;
    /**
     * Set once the tracker is registered for the application's activity callbacks.
     */
    public boolean registered;

    public static final class Holder {
        public static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The first visible activity starts or continues a session.
        if (activeActivityCount == 1) {
            SessionTracker sessionTracker = SessionTracker.InstanceHolder.INSTANCE;
            activity.getApplicationContext();
            sessionTracker.updateSessionId();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeActivityCount--;
        if (activeActivityCount == 0) {
            SessionTracker sessionTracker = SessionTracker.InstanceHolder.INSTANCE;
            activity.getApplicationContext();
            long stopTime = sessionTracker.lastExitTime = System.currentTimeMillis();
            Preferences.INSTANCE.values.put("AppExitTime", String.valueOf(stopTime));
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
