// Stands in for the device's shared settings table that the cloud SDK keeps its switches in (settings.SettingsAccessor,
// a vendor settings provider): Store reads and writes the platform's system settings table.
package settings;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

public final class SettingsAccessor {
    private SettingsAccessor() {
    }

    public static final class Store {
        public static final Uri CONTENT_URI = Settings.System.CONTENT_URI;

        private Store() {
        }

        public static String getString(ContentResolver resolver, String key) {
            return Settings.System.getString(resolver, key);
        }

        public static boolean putString(ContentResolver resolver, String key, String value) {
            return Settings.System.putString(resolver, key, value);
        }
    }
}
