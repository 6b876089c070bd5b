/*
 * Keeps one shared instance holding two concurrent maps: binders, keyed by name, and groups,
 * mapping a group key to a list of names. getInstance creates that instance lazily, and addToGroup
 * fills the groups map.
 */
package prinodor.binder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class BinderCache {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread that skips the
     * lock never sees a partly built instance.
     */
    public static volatile BinderCache INSTANCE;
    public ConcurrentHashMap binders;
    public ConcurrentHashMap groups;

    public BinderCache() {
        this.binders = new ConcurrentHashMap();
        this.groups = new ConcurrentHashMap();
    }

    public static BinderCache getInstance() {
        if (INSTANCE == null) {
            synchronized (BinderCache.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new BinderCache();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Appends name to group, creating the list on first use. Duplicates are kept.
     */
    public final void addToGroup(String name, String group) {
        List list = (List) this.groups.get(group);
        if (list == null) {
            list = new ArrayList();
            this.groups.put(group, list);
        }
        list.add(name);
    }
}
