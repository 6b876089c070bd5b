/*
 * Holds a file-info response payload with a nested result of ids, size, MD5 and download URL;
 * @Keep stops shrinking from renaming or removing these classes and fields.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import androidx.annotation.Keep;

@Keep
public class GetFileInfoRspData {

    public BizResult bizResult;

    @Keep
    public static class BizResult {
        public String userId;
        public String ocloudId;
        public String fileId;
        public long size;
        public String md5;
        public String downloadUrl;

        /**
         * Prints every field, the user ids and download URL included, so the output exposes them
         * wherever it is logged.
         */
        @Override
        public String toString() {
            return "BizResult{" + "userId='" + userId + '\'' + ", ocloudId='" + ocloudId + '\'' + ", fileId='" + fileId + '\'' + ", size=" + size + ", md5='" + md5 + '\'' + ", downloadUrl='" + downloadUrl + '\'' + '}';
        }
    }
}
