// Stands in for the cloud SDK's CancelSpaceRequest (com.heytap.cloudkit, vendor code): the body that gives back
// space applied for and not used.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import java.util.List;

public class CancelSpaceRequest {
    private List<String> applyIds;

    public void setApplyIds(List<String> applyIds) {
        this.applyIds = applyIds;
    }
}
