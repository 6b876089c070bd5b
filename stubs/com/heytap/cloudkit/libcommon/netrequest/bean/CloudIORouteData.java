// Stands in for the cloud SDK's CloudIORouteData (com.heytap.cloudkit, vendor code): the answer to "route and slice
// rule": where file transfers go and how files are cut.
package com.heytap.cloudkit.libcommon.netrequest.bean;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;

public class CloudIORouteData {
    public CloudIORoute userRoute;
    public CloudSliceRule sliceRule;
}
