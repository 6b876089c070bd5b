// Stands in for the vendor SDK's test environment (com.nearx.env.TestEnv): the cloud config test
// server and its signing key. They come from the system properties "cloudconfig.test.url" and
// "cloudconfig.test.key" (a test's own server), and are empty otherwise.
package com.nearx.env;

public final class TestEnv {
    private TestEnv() {
    }

    public static String cloudConfigUrl() {
        return System.getProperty("cloudconfig.test.url", "");
    }

    public static String cloudConfigSignatureKey() {
        return System.getProperty("cloudconfig.test.key", "");
    }
}
