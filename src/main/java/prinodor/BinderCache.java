/*
 * A process-wide cache of binders by key, created lazily with double-checked locking on the
 * volatile sInstance. register stores a binder and links a death recipient that carries this cache
 * and the key. Each put, get and remove on the map is synchronized.
 */
package prinodor;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;

import prinodor.binder.BinderDeathRecipient;

import log.ComponentCallLog;

public final class BinderCache {
    public static volatile BinderCache sInstance;
    public final HashMap<String, IBinder> binders = new HashMap<String, IBinder>() {
        @Override
        public synchronized IBinder put(String key, IBinder value) {
            return super.put(key, value);
        }

        @Override
        public synchronized IBinder get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized IBinder remove(Object key) {
            return super.remove(key);
        }
    };

    public static BinderCache getInstance() {
        if (sInstance == null) {
            synchronized (BinderCache.class) {
                if (sInstance == null) {
                    sInstance = new BinderCache();
                }
            }
        }
        return sInstance;
    }

    public void register(String cacheKey, IBinder localBinder) {
        this.binders.put(cacheKey, localBinder);
        try {
            // The binder stays in the map even if linkToDeath throws, as it does for a binder
            // whose process is already dead. The failure is only logged.
            localBinder.linkToDeath(new BinderDeathRecipient(this, cacheKey, 1), 0);
        } catch (RemoteException e) {
            ComponentCallLog.warn("Prinodor->BinderCache", e.toString());
        }
    }
}
