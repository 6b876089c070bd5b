// Stands in for the cloud SDK's CloudSpaceApplyRspData (com.heytap.cloudkit, vendor code): the answer to a request
// for space: the space granted, the files granted, the route and slice rule.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceApply;

import java.util.List;

public class CloudSpaceApplyRspData {
    public CloudSpaceApply spaceApply;
    public List<CloudApplySucFile> applySucFiles;
    public CloudIORoute userRoute;
    public CloudSliceRule sliceRule;
}
