// Stand-in for the feedback SDK's EnvironmentApi: holds the survey environment (0 = release) and
// mode ("prod") the survey module is set to.
package com.coloros.feedback.env;

public final class EnvironmentApi {
    private static volatile int cdpEnv;
    private static volatile String cdpMode = "prod";

    private EnvironmentApi() {
    }

    public static void setCDPEnv(int env) {
        cdpEnv = env;
    }

    public static void setCDPMode(String mode) {
        cdpMode = mode;
    }
}
