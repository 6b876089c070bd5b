// Stand-in for the vendor SDK's com.oplus.content.OplusIntent: sets the vendor's own intent flags,
// kept here in an intent extra because the platform Intent has no field for them.
package com.oplus.content;

import android.content.Intent;

public class OplusIntent {
    public static final String EXTRA_OPLUS_FLAGS = "oplus_flags";

    public static void setOplusFlags(Intent intent, int flags) {
        intent.putExtra(EXTRA_OPLUS_FLAGS, flags);
    }
}
