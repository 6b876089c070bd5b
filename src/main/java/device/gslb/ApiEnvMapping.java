package device.gslb;

import com.heytap.httpdns.env.ApiEnv;

public final class ApiEnvMapping {
    // switch lookup table for ApiEnv
    public static final int[] $SwitchMap$com$heytap$httpdns$env$ApiEnv = new int[ApiEnv.values().length];

    static {
        $SwitchMap$com$heytap$httpdns$env$ApiEnv[ApiEnv.DEV.ordinal()] = 1;
        $SwitchMap$com$heytap$httpdns$env$ApiEnv[ApiEnv.TEST.ordinal()] = 2;
        (new int[ApiEnv.values().length])[ApiEnv.RELEASE.ordinal()] = 1;
    }
}
