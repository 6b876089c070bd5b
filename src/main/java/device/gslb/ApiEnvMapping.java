/*
 * Maps each ApiEnv constant, by ordinal, to an int code: DEV gives 1, TEST gives 2, others stay 0.
 */
package device.gslb;

import com.heytap.httpdns.env.ApiEnv;

public final class ApiEnvMapping {
    // switch lookup table for ApiEnv
    public static final int[] apiEnvSwitchMap = new int[ApiEnv.values().length];

    static {
        // Entries are indexed by ordinal, so lookups need ApiEnv.ordinal() of the same enum.
        apiEnvSwitchMap[ApiEnv.DEV.ordinal()] = 1;
        apiEnvSwitchMap[ApiEnv.TEST.ordinal()] = 2;
        (new int[ApiEnv.values().length])[ApiEnv.RELEASE.ordinal()] = 1;
    }
}
