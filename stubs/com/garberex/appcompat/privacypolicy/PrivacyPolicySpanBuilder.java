// Stand-in for the vendor UI kit's PrivacyPolicySpanBuilder: builds privacy policy text whose links open
// their address in a browser.
package com.garberex.appcompat.privacypolicy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class PrivacyPolicySpanBuilder {
    /** A link of the text was clicked: its address opens in a browser. */
    public static void a(String link, PrivacyPolicySpanBuilder builder, View view) {
        if (link == null || view == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PrivacyPolicySpanBuilder", "no browser for " + link);
        }
    }
}
