/*
 * Keeps a stack of weak references to live activities: each activity is pushed when it is created
 * and removed when it is destroyed. The stack fills only once the callbacks are registered with an
 * Application. Weak references let activities be collected even if a destroy event never arrives,
 * but their cleared entries stay on the stack. Both updates lock on the tracker instance, so
 * readers that need a consistent view of activities should hold the same lock.
 */
package prinodor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class ActivityStackTracker {
    /**
     * The only instance of the callbacks, since their constructor is private.
     */
    public final LifecycleCallbacks callbacks = new LifecycleCallbacks();
    /**
     * The top of the stack is the most recently created activity still tracked.
     */
    public final Stack<WeakReference<Activity>> activities = new Stack<>();

    public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private LifecycleCallbacks() {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ActivityStackTracker.this) {
                if (activity != null) {
                    // Creating the same instance twice pushes two entries, and each destroy
                    // removes only the topmost of them.
                    ActivityStackTracker.this.activities.push(new WeakReference<>(activity));
                }
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityDestroyed(Activity activity) {
            synchronized (ActivityStackTracker.this) {
                if (activity != null) {
                    int i = ActivityStackTracker.this.activities.size();
                    // Scans from the top down and removes only the entry that refers to the
                    // destroyed instance itself, so each destroy removes exactly that activity.
                    while (true) {
                        i--;
                        if (i < 0) {
                            break;
                        }
                        try {
                            WeakReference<Activity> reference = ActivityStackTracker.this.activities.get(i);
                            if (reference == null) {
                                continue;
                            } else {
                                Activity ref = reference.get();
                                // Entries whose activity has been collected are skipped but never
                                // removed here.
                                if (ref == null) {
                                    continue;
                                } else if (ref == activity) {
                                    // Removing by index and breaking at once keeps the index
                                    // valid. For example, with stack [A, B, C] and B destroyed, i
                                    // goes to 2 (C, no match), then 1 (B), which is removed,
                                    // leaving [A, C].
                                    ActivityStackTracker.this.activities.remove(i);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // skip entries that cannot be read and keep searching
                        }
                    }
                }
            }
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStarted(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityResumed(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityPaused(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivityStopped(Activity activity) {
        }

        @Override // android.app.Application.ActivityLifecycleCallbacks
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
