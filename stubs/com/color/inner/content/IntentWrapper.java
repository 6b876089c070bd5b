// Stands in for the vendor framework's com.color.inner.content.IntentWrapper: sets the vendor's own
// flags field of an Intent. That field exists only in the vendor framework, so off the device the
// flags are kept in the intent's extras under "vendor_flags".
package com.color.inner.content;

import android.content.Intent;

public final class IntentWrapper {
    private IntentWrapper() {
    }

    public static void setOppoFlags(Intent intent, int flags) {
        if (intent != null) {
            intent.putExtra("vendor_flags", flags);
        }
    }
}
