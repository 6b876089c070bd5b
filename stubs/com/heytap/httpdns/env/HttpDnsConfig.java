// Stands in for the vendor HTTP DNS SDK's config (com.heytap.httpdns.env.HttpDnsConfig): keeps the values it is built with.
package com.heytap.httpdns.env;

import java.util.List;

public final class HttpDnsConfig {
    public final boolean enableHttpDns;
    public final String region;
    public final String appVersion;
    public final boolean isEnableDnUnitSet;
    public final boolean enableAug;
    /** Hosts the white list starts with before the first pull; none unless the app sets them. */
    public List<String> innerWhiteList;

    public HttpDnsConfig(boolean enableHttpDns, String region, String appVersion, boolean isEnableDnUnitSet, boolean enableAug) {
        this.enableHttpDns = enableHttpDns;
        this.region = region;
        this.appVersion = appVersion;
        this.isEnableDnUnitSet = isEnableDnUnitSet;
        this.enableAug = enableAug;
    }

    /** The key part that sets one app's entries apart: its region when enabled, else "". */
    public String aug() {
        return enableAug ? region : "";
    }
}
