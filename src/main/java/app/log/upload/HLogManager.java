/*
 * Keeps one lazily created, process-wide HLogManager holding the upload logger, its initialized
 * and paused flags and the package name, and records once, at class load, whether the Logger class
 * can be loaded.
 */
package app.log.upload;

import com.oplus.log.Logger;

public final class HLogManager {
    public static boolean loggerAvailable;
    public static HLogManager instance;
    public Logger logger = null;
    public boolean initialized = false;
    public boolean paused = false;
    public String packageName;

    static {
        // Checks whether the logging library is present at runtime.
        try {
            // Naming Logger.class already fails when that class is absent, so catching Throwable
            // also covers the resulting Error.
            Class.forName(Logger.class.getName());
            loggerAvailable = true;
        }
        catch (Throwable throwable) {
            loggerAvailable = false;
        }
    }

    public static HLogManager getInstance() {
        if (instance == null) {
            synchronized (HLogManager.class) {
                if (instance == null) {
                    instance = new HLogManager();
                }
            }
        }
        return instance;
    }
}
