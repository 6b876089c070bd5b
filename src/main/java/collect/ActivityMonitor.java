/*
 * Register callbacks with the Application. The created, resumed, paused and destroyed steps are
 * passed as "onCreate", "onResume", "onPause" and "onDestroy" to each collector, in list order.
 * The started, stopped and save-state steps are ignored.
 */
package collect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

import monitor.ActivityLogCollector;

/**
 * Watches the app's screens and hands each lifecycle step to its collectors.
 */
public final class ActivityMonitor {
    /**
     * Set from outside; while it is null, every step is dropped.
     */
    public List<ActivityLogCollector> collectors;

    public final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            collect(activity, "onCreate");
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            collect(activity, "onResume");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            collect(activity, "onPause");
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            collect(activity, "onDestroy");
        }
    };

    private void collect(Activity activity, String step) {
        // Reads the field once into a local, so one pass works on a single list even if collectors
        // is replaced during the pass.
        List<ActivityLogCollector> list = collectors;
        if (list == null) {
            return;
        }
        for (ActivityLogCollector collector : list) {
            collector.collect(activity, step);
        }
    }
}
