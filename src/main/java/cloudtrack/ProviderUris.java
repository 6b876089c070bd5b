/*
 * Builds the URI afresh on each call from the app context's package name, so
 * CloudSdkSettings.appContext must be set before the first call.
 */
package cloudtrack;

import android.net.Uri;

import config.CloudSdkSettings;

/**
 * The cloud SDK's cross-process provider address: content://<package>.CloudAcrossProcDataProvider.
 */
public final class ProviderUris {
    private ProviderUris() {
    }

    public static Uri getBaseUri() {
        return Uri.parse("content://" + CloudSdkSettings.appContext.getPackageName() + ".CloudAcrossProcDataProvider");
    }
}
