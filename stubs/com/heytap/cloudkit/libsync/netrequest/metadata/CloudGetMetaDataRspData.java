// Stands in for the cloud SDK's CloudGetMetaDataRspData (com.heytap.cloudkit, vendor code): the records a lookup or
// query found.
package com.heytap.cloudkit.libsync.netrequest.metadata;

import java.util.List;

public class CloudGetMetaDataRspData {
    private List<CloudMetaDataRecord> records;

    public List<CloudMetaDataRecord> getRecords() {
        return records;
    }
}
