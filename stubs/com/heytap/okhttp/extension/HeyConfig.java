// Stands in for the vendor network SDK's client config (com.heytap.okhttp.extension.HeyConfig): holds what its Builder is given.
package com.heytap.okhttp.extension;

import android.content.Context;

import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;

public final class HeyConfig {
    public final Context context;
    public final String appId;
    public final HttpDnsConfig httpDnsConfig;
    public final ApiEnv apiEnv;
    public final LogLevel logLevel;
    /** 1 keeps TLS sessions openly, anything else as recommended; nothing sets it yet. */
    public int sslStrategy;
    /** Where TLS sessions are kept across starts; none unless set. */
    public java.io.File sslSessionCachePath;

    private HeyConfig(Builder builder, Context context) {
        this.context = context;
        this.appId = builder.appId;
        this.httpDnsConfig = builder.httpDnsConfig;
        this.apiEnv = builder.apiEnv;
        this.logLevel = builder.logLevel;
    }

    public static final class Builder {
        private String appId = "";
        private HttpDnsConfig httpDnsConfig;
        private ApiEnv apiEnv = ApiEnv.RELEASE;
        private LogLevel logLevel = LogLevel.LEVEL_NONE;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder useHttpDns(HttpDnsConfig config) {
            this.httpDnsConfig = config;
            return this;
        }

        public Builder setEnv(ApiEnv env) {
            this.apiEnv = env;
            return this;
        }

        public Builder setLogLevel(LogLevel level) {
            this.logLevel = level;
            return this;
        }

        public HeyConfig build(Context context) {
            return new HeyConfig(this, context);
        }
    }
}
