// Stands in for the cloud SDK's PrepareUploadRequest (com.heytap.cloudkit, vendor code): the body of "prepare
// upload", which checks space and whether the file is in the cloud already.
package com.heytap.cloudkit.libsync.io.transfer.upload;

public class PrepareUploadRequest {
    public final int sizeInM;
    public final String spaceId;
    public final String md5;
    public final String shareInfo;
    public final String size;

    public PrepareUploadRequest(int sizeInM, String spaceId, String md5, String shareInfo, String size) {
        this.sizeInM = sizeInM;
        this.spaceId = spaceId;
        this.md5 = md5;
        this.shareInfo = shareInfo;
        this.size = size;
    }
}
