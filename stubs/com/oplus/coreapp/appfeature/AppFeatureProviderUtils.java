// Stand-in for the vendor SDK's com.oplus.coreapp.appfeature.AppFeatureProviderUtils: the content
// URI of the vendor OS's app-feature provider. This host has no such provider, so a query on it
// finds nothing.
package com.oplus.coreapp.appfeature;

import android.net.Uri;

public class AppFeatureProviderUtils {
    public static final Uri CONTENT_URI = Uri.parse("content://com.oplus.coreapp.appfeature/app_feature");
}
