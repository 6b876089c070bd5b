// Stands in for the cloud SDK's CloudHttpSwitchState (com.heytap.cloudkit, vendor code): one switch in the body
// that reports switch states to the server.
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

public class CloudHttpSwitchState {
    private String switchName;
    private int switchState;
    private long switchUpdateTime;

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public void setSwitchUpdateTime(long switchUpdateTime) {
        this.switchUpdateTime = switchUpdateTime;
    }
}
