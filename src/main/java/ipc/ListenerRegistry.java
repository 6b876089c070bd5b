/*
 * Holds one static, untyped CopyOnWriteArrayList of listeners shared across the process.
 */
package ipc;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry
{
    public static CopyOnWriteArrayList listeners;
    
    static {
        listeners = new CopyOnWriteArrayList<>();
    }
}
