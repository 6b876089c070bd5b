// Stands in for the cloud SDK's PrepareUploadRspData (com.heytap.cloudkit, vendor code): the answer to "prepare
// upload": the space granted, the file when the cloud has it already, the route and slice rule.
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORoute;
import com.heytap.cloudkit.libsync.bean.CloudFileExist;

public class PrepareUploadRspData {
    public CloudSpaceApply spaceApply;
    public CloudFileExist existingFile;
    public CloudIORoute userRoute;
    public CloudSliceRule sliceRule;
}
