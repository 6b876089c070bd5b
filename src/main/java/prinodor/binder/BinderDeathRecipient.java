package prinodor.binder;

import android.os.IBinder;
import log.LogUtil2;

/**
 * Clears a cached binder entry when its remote process dies; owner is the cache holding that
 * entry.
 */
public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final Object owner;
    public final String binderName;
    public final int type;

    public BinderDeathRecipient(Object obj, String str, int i) {
        this.type = i;
        this.owner = obj;
        this.binderName = str;
    }

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        // type picks owner's class: 0 means this package's BinderCache, any other value
        // prinodor.BinderCache. A mismatched owner throws ClassCastException.
        switch (this.type) {
            case 0:
                ((BinderCache) this.owner).binders.remove(this.binderName);
                return;
            default:
                prinodor.BinderCache binderCache = (prinodor.BinderCache) this.owner;
                String str = this.binderName;
                binderCache.binders.remove(str);
                LogUtil2.error("Prinodor->BinderCache", "unregister cached binder\uff1a " + str);
                return;
        }
    }
}
