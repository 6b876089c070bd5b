// Stands in for the cloud SDK's CloudInitRequest (com.heytap.cloudkit, vendor code): the body of the SDK's init
// request.
package com.heytap.cloudkit.libcommon.netrequest.bean;

public class CloudInitRequest {
    public String pushRegId;
}
