// Stands in for the cloud SDK's CloudRepeatFileConfig (com.heytap.cloudkit, vendor code): how often one file may be
// uploaded or downloaded again within one day before further transfers of it are refused.
package com.heytap.cloudkit.libcommon.config;

public class CloudRepeatFileConfig {
    private static final int DEFAULT_MAX_COUNT_IN_ONE_DAY = 10;

    private final int maxCountInOneDay;

    public CloudRepeatFileConfig(int maxCountInOneDay) {
        this.maxCountInOneDay = maxCountInOneDay;
    }

    public static CloudRepeatFileConfig getDefault() {
        return new CloudRepeatFileConfig(DEFAULT_MAX_COUNT_IN_ONE_DAY);
    }

    public int getMaxCountInOneDay() {
        return maxCountInOneDay;
    }
}
