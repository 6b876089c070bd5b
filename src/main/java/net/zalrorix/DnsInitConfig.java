/*
 * Settings for DNS initialisation, filled through the nested Builder and copied into final fields
 * by the constructor; InitTask reads them. Builder setters return the builder for chaining, and
 * anything left unset stays null.
 */
package net.zalrorix;

import app.log.BuildEnvironment;
import app.log.LogLevel2;
import app.log.LogOutput;
import app.log.NetworkCall;

public final class DnsInitConfig {
    public final NetworkCall accountInfo;
    public final BuildEnvironment apiEnv;
    /**
     * Fixed, and not settable through the Builder.
     */
    public final String userId = "";
    public final String region;
    /**
     * The only mutable field. It is not set by the Builder, defaults to false, and is passed by
     * InitTask to the GLSB key provider.
     */
    public Boolean allUseGlsbKey = false;

    public final LogOutput reportConfig;
    public final LogLevel2 logLevel;

    /**
     * InitTask dereferences region, apiEnv and logLevel without null checks. A config built
     * without any of them makes initialisation throw.
     */
    public DnsInitConfig(Builder builder) {
        this.region = builder.region;
        this.accountInfo = builder.accountInfo;
        this.apiEnv = builder.apiEnv;
        this.reportConfig = builder.reportConfig;
        this.logLevel = builder.logLevel;
    }

    public static final class Builder {
        public BuildEnvironment apiEnv;
        public String region;
        public NetworkCall accountInfo;
        public LogOutput reportConfig;
        public LogLevel2 logLevel;

        public Builder accountInfo(NetworkCall accountInfo) {
            this.accountInfo = accountInfo;
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        public Builder apiEnv(BuildEnvironment apiEnv) {
            this.apiEnv = apiEnv;
            return this;
        }

        public Builder logLevel(LogLevel2 logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder reportConfig(LogOutput reportConfig) {
            this.reportConfig = reportConfig;
            return this;
        }

        public DnsInitConfig build() {
            return new DnsInitConfig(this);
        }
    }
}
