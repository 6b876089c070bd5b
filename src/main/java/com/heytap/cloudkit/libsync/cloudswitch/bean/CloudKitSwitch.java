/*
 * Holds a switch name and its integer state, the base shape for switch values read from or written
 * to the switch cache.
 */
package com.heytap.cloudkit.libsync.cloudswitch.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloudKitSwitch {

    /**
     * Transient, so Gson neither writes nor reads it; the name must be set by a constructor or
     * setter, as callers here do.
     */
    public transient String switchName;

    @SerializedName("state")
    public int switchState;

    public String getSwitchName() {
        return switchName;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public CloudKitSwitch(){}

    public CloudKitSwitch(String switchName, int switchState) {
        this.switchName = switchName;
        this.switchState = switchState;
    }

    @Override
    public String toString() {
        return "CloudKitSwitch{" +
                "switchName='" + switchName + '\'' +
                ", switchState=" + switchState +
                '}';
    }
}
