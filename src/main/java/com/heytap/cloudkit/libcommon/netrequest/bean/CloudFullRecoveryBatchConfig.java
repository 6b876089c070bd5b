/*
 * Read-only entry pairing an app id and a container name with a batch size; CloudServerConfig
 * searches a list of these to pick one module's full-recovery batch size.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

@Keep
class CloudFullRecoveryBatchConfig {

    private String appId;
    private String container;
    private int batchSize;

    /**
     * Fields start as null and zero and have no setters, so only reflective parsing fills them.
     */
    public CloudFullRecoveryBatchConfig() {}

    @Override
    public   String toString() {
        return "CloudFullRecoveryBatchConfig{" +
                "appId='" + appId + '\'' +
                ", container='" + container + '\'' +
                ", batchSize='" + batchSize + '\'' +
                '}';
    }

    public String getAppId() {
        return this.appId;
    }

    public int getBatchSize() {
        return this.batchSize;
    }

    public String getContainer() {
        return this.container;
    }
}
