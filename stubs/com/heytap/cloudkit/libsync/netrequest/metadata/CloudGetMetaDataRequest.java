// Stands in for the cloud SDK's CloudGetMetaDataRequest (com.heytap.cloudkit, vendor code): the records looked up by
// their ids (records/lookup).
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudGetMetaDataRequest {
    public final String zone;
    public final List<String> recordIds;

    public CloudGetMetaDataRequest(String zone, List<String> recordIds) {
        this.zone = zone;
        this.recordIds = recordIds;
    }
}
