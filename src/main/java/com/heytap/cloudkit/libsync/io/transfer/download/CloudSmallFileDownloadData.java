/*
 * Parsed from the Base64 JSON response header, it holds inherited speed-limit fields plus
 * whole-file and per-range MD5 values; the slice task checks rangeMd5 against saved bytes.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

@Keep
public class CloudSmallFileDownloadData extends CloudIOLimitRsp {
    @Keep
    public static class BizResult {
        public String fileMd5;

        public String rangeMd5;

        @Override
        public String toString() {
            return "BizResult{" +
                    "fileMd5='" + fileMd5 + '\'' +
                    ", rangeMd5='" + rangeMd5 + '\'' +
                    '}';
        }
    }

    public BizResult bizResult;

}
