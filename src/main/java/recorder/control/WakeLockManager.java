/*
 * Process-wide holder of one partial wake lock, created lazily by getInstance using double-checked
 * locking on a volatile field. The lock is not reference counted, so one releaseWakeLock undoes
 * any number of acquires. Both acquire and release catch exceptions and only log their messages.
 */
package recorder.control;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.renlano.base.utils.DebugUtil;
import com.renlano.recorderservice.RecorderService;

public final class WakeLockManager {
    public static volatile WakeLockManager instance = null;
    public PowerManager.WakeLock wakeLock = null;

    public WakeLockManager(Context context, String className) {
        // "power" is Context.POWER_SERVICE; the service is taken from the application context
        // rather than the caller's.
        PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService("power");
        // PARTIAL_WAKE_LOCK | ON_AFTER_RELEASE
        PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, className);
        this.wakeLock = newWakeLock;
        // With counting off, repeated acquires do not stack and a single release frees the lock.
        newWakeLock.setReferenceCounted(false);
    }

    public final void acquireWakeLock(int timeOut) {
        try {
            PowerManager.WakeLock wakeLock = this.wakeLock;
            if (wakeLock != null) {
                // A positive timeout in milliseconds releases the lock automatically; zero or a
                // negative value holds it until releaseWakeLock.
                if (timeOut > 0) {
                    wakeLock.acquire(timeOut);
                } else {
                    wakeLock.acquire();
                }
                DebugUtil.i("WakeLockManager", "wakelock aquired " + this.wakeLock + ", timeout = " + timeOut);
            }
        } catch (Exception e) {
            DebugUtil.i("WakeLockManager", e.getMessage());
        }
    }

    public final void releaseWakeLock() {
        try {
            PowerManager.WakeLock wakeLock = this.wakeLock;
            if (wakeLock != null) {
                wakeLock.release();
                DebugUtil.i("WakeLockManager", "wakelock released " + this.wakeLock);
            }
        } catch (Exception e) {
            DebugUtil.i("WakeLockManager", e.getMessage());
        }
    }

    public static WakeLockManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists, the inner check stops two
        // racing threads from each creating one, and volatile publishes the finished object.
        if (instance == null) {
            synchronized (WakeLockManager.class) {
                if (instance == null) {
                    // TextUtils.isEmpty(null) is true, so the lock tag is RecorderService's class
                    // name. Contexts passed after the first call are ignored.
                    if (TextUtils.isEmpty(null)) {
                        instance = new WakeLockManager(context, RecorderService.class.getName());
                    } else {
                        instance = new WakeLockManager(context, null);
                    }
                }
            }
        }
        return instance;
    }
}
