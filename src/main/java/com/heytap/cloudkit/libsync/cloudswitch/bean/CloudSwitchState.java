/*
 * Adds an update time and a source tag to CloudKitSwitch for values kept in the switch cache.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudSwitchState extends CloudKitSwitch {

    /**
     * CloudKitSwitchCompatUtil fills this with the current time when it writes a switch.
     */
    @SerializedName("update_time")
    public long switchUpdateTime;

    /**
     * The switch observers compare against this default to set their isNotifyByCloudKitSDK flag.
     */
    public String source = "cloudkit_sdk";

    public String getSource() {
        return source;
    }

    public long getSwitchUpdateTime() {
        return switchUpdateTime;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }

    @Override
    public String toString() {
        return "CloudSwitchState{" +
                ", switchName='" + switchName + '\'' +
                ", switchState=" + switchState +
                "switchUpdateTime=" + switchUpdateTime +
                ", source='" + source + '\'' +
                '}';
    }
}
