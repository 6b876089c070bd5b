// Stands in for the backup app's plugin SDK: com.heytap.backup.sdk.host.listener.ProgressHelper, the
// keys under which a plugin reports its result and progress in a Bundle.
package com.heytap.backup.sdk.host.listener;

import android.os.Bundle;

public class ProgressHelper {

    public static final String BR_RESULT = "br_result";
    public static final String MAX_COUNT = "max_count";
    public static final String COMPLETED_COUNT = "completed_count";

    public static void putBRResult(Bundle bundle, int result) {
        bundle.putInt(BR_RESULT, result);
    }

    public static void putMaxCount(Bundle bundle, int maxCount) {
        bundle.putInt(MAX_COUNT, maxCount);
    }

    public static void putCompletedCount(Bundle bundle, int completedCount) {
        bundle.putInt(COMPLETED_COUNT, completedCount);
    }
}
