/*
 * Writes to the system log only while a debug flag is set. The flag comes from a system property,
 * read once when the class loads and again each time the registered observer hears of a change.
 * Messages are formatted only when arguments are passed.
 */
package log;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ComponentCallLog {
    public static volatile ComponentCallLog instance;
    public static AtomicBoolean observerRegistered = new AtomicBoolean(Boolean.FALSE);

    public static boolean debugEnabled = false;

    public static boolean loadDebugFlag() {
        return SystemProperties.getBoolean("persist.sys.assert.panic", false);
    }



    /**
     * A null format gives "". With no arguments the text is returned as it is, so a "%" in it is
     * never read as a format. For example, format("x=%d", {3}) gives "x=3".
     */
    public static String format(String format, Object[] args) {
        if (format == null) {
            return "";
        } else if (args.length > 0) {
            return String.format(format, args);
        } else {
            return format;
        }
    }

    public static final class AssertPanicObserver extends ContentObserver {
        public AssertPanicObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Reads the property again, so a change takes effect at the next log call without a
            // restart.
            debugEnabled = ComponentCallLog.loadDebugFlag();
        }
    }

    static {
        debugEnabled = loadDebugFlag();
    }

    public static void warn(String tag, String message, Object... args) {
        if (debugEnabled) {
            Log.w(tag,format(message, args));
        }
    }

    public static void error(String tag, String message, Object... args) {
        if (debugEnabled) {
            Log.e(tag,format(message, args));
        }
    }

    public static void debug(String tag, String message, Object... args) {
        if (debugEnabled) {
            Log.d(tag,format(message, args));
        }
    }
}
