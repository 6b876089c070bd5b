// Stands in for the cloud SDK's CloudInitUploadRsp (com.heytap.cloudkit, vendor code): the answer to the start of a
// sliced upload: where the slices go and where the upload ends.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

public class CloudInitUploadRsp {
    public BizResult bizResult;

    public static class BizResult {
        public String uploadPartUrl;
        public String completeUrl;
    }
}
