/*
 * Acts as a death recipient: when the watched binder dies, binderDied removes binderName from the
 * owner's binders map, so the cache no longer holds the dead entry. Only the non-zero type branch
 * also logs the removal.
 */
package prinodor.binder;

import android.os.IBinder;
import log.ComponentCallLog;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    /**
     * Typed as Object so one recipient class can serve either cache class; the cast is deferred
     * until the binder actually dies.
     */
    public final Object owner;
    public final String binderName;
    public final int type;

    public BinderDeathRecipient(Object owner, String binderName, int type) {
        this.type = type;
        this.owner = owner;
        this.binderName = binderName;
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
                // The log line uses the name captured at construction, so it reports exactly the
                // key that was removed.
                ComponentCallLog.error("Prinodor->BinderCache", "unregister cached binder\uff1a " + str);
                return;
        }
    }
}
