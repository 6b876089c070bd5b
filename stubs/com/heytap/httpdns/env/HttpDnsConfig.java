// Stands in for the vendor HTTP DNS SDK's config (com.heytap.httpdns.env.HttpDnsConfig): keeps the values it is built with.
package com.heytap.httpdns.env;

public final class HttpDnsConfig {
    public final boolean enable;
    public final String region;
    public final String appVersion;
    public final boolean enableUnion;

    public HttpDnsConfig(boolean enable, String region, String appVersion, boolean enableUnion) {
        this.enable = enable;
        this.region = region;
        this.appVersion = appVersion;
        this.enableUnion = enableUnion;
    }
}
