/*
 * Gates error logging on a system property that is read once at class load and reread whenever a
 * PanicObserver is notified of a change. logError formats and writes its message only while that
 * flag is set.
 */
package debug;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemProperties;
import android.util.Log;

public final class DebugLog {
    public static boolean sIsDebugOpen = SystemProperties.getBoolean("persist.sys.assert.panic", false);

    public static final class PanicObserver extends ContentObserver {
        public PanicObserver() {
            super(null);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange, Uri uri) {
            DebugLog.sIsDebugOpen = SystemProperties.getBoolean("persist.sys.assert.panic", false);
        }
    }

    public static void logError(String format, Object... args) {
        if (sIsDebugOpen) {
            Log.e("Prinodor->DispatcherProvider", formatMessage(format, args));
        }
    }

    public static String formatMessage(String format, Object[] args) {
        if (format == null) {
            return "";
        }
        // With no arguments the format is returned as is, so a literal percent sign in it is never
        // parsed.
        return args.length > 0 ? String.format(format, args) : format;
    }
}
