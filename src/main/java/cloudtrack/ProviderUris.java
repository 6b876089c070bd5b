package cloudtrack;

import android.net.Uri;

import config.Logger2;

/**
 * The cloud SDK's cross-process provider address: content://<package>.CloudAcrossProcDataProvider.
 */
public final class ProviderUris {
    private ProviderUris() {
    }

    public static Uri getBaseUri() {
        return Uri.parse("content://" + Logger2.appContext.getPackageName() + ".CloudAcrossProcDataProvider");
    }
}
