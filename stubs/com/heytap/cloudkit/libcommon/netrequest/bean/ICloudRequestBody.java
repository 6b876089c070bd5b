// Stands in for the cloud SDK's ICloudRequestBody (com.heytap.cloudkit, vendor code): a request body that the signing header interceptor may read in part.
package com.heytap.cloudkit.libcommon.netrequest.bean;

public interface ICloudRequestBody {

    void setWriteForHead(boolean isHeadTask);

    void setWriteLengthForHead(int writeLengthForHead);
}
