// Stands in for the vendor HTTP DNS SDK's server environment (com.heytap.httpdns.env.ApiEnv).
package com.heytap.httpdns.env;

public enum ApiEnv {
    RELEASE,
    DEV,
    TEST
}
