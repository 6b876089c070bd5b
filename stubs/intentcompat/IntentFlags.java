// Stand-in for the vendor ROM's intent flag setter: keeps the vendor flags in an extra, since the
// host's Intent has no field for them.
package intentcompat;

import android.content.Intent;

public final class IntentFlags {
    public static final String EXTRA_FLAGS = "vendor_flags";

    private IntentFlags() {
    }

    public static void setFlags(Intent intent, int flags) {
        intent.putExtra(EXTRA_FLAGS, flags);
    }
}
