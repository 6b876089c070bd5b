// Stands in for the cloud SDK's CloudCompleteUploadRsp (com.heytap.cloudkit, vendor code): the answer to the end of a
// sliced upload: the stored file, or the slices (1-based) that the server is missing.
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import java.util.List;

public class CloudCompleteUploadRsp {
    public BizResult bizResult;

    public static class BizResult {
        public SuccessResult successResult;
        public MissingPartsResult missingPartsResult;
    }

    public static class SuccessResult {
        public String ocloudId;
        public String checkPayload;
    }

    public static class MissingPartsResult {
        public List<Integer> missingParts;
    }
}
