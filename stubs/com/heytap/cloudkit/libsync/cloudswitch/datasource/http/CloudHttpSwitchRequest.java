// Stands in for the cloud SDK's CloudHttpSwitchRequest (com.heytap.cloudkit, vendor code): the body that reports
// switch states to the server.
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

import java.util.List;

public class CloudHttpSwitchRequest {
    private long postTime;
    private List<CloudHttpSwitchState> switchList;

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setSwitchList(List<CloudHttpSwitchState> switchList) {
        this.switchList = switchList;
    }
}
