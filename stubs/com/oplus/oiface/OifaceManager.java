// Stands in for the device's performance service client (com.oplus.oiface.OifaceManager), which binds a thread
// to a group of CPU cores. No such service here: a bind is refused (false).
package com.oplus.oiface;

public final class OifaceManager {
    private final String packageName;

    private OifaceManager(String packageName) {
        this.packageName = packageName;
    }

    public static OifaceManager getInstance(String packageName) {
        return new OifaceManager(packageName);
    }

    public boolean bindGameTask(int type, int threadId) {
        return false;
    }
}
