// Stands in for the cloud SDK's CloudGetMetaDataResult (com.heytap.cloudkit, vendor code): the records a lookup found,
// with its error.
package com.heytap.cloudkit.libsync.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.netrequest.metadata.CloudMetaDataRecord;

import java.util.List;

public class CloudGetMetaDataResult {
    public final CloudKitError cloudKitError;
    public final List<CloudMetaDataRecord> records;

    public CloudGetMetaDataResult(CloudKitError cloudKitError) {
        this(cloudKitError, null);
    }

    public CloudGetMetaDataResult(CloudKitError cloudKitError, List<CloudMetaDataRecord> records) {
        this.cloudKitError = cloudKitError;
        this.records = records;
    }
}
