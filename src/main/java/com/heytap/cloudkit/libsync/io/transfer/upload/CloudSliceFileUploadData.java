/*
 * Response of one slice upload. It adds to the limit response a bizResult holding the slice's hash
 * and part number as strings, and @Keep stops code shrinking from removing or renaming these
 * classes and fields.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libsync.io.net.CloudIOLimitRsp;

@Keep
public class CloudSliceFileUploadData extends CloudIOLimitRsp {

  public BizResult bizResult;

  @Keep
  public static class BizResult {
    public String hash;
    public String partNumber;

    @Override
    public String toString() {
      return "BizResult{" +
          "hash='" + hash + '\'' +
          ", partNumber='" + partNumber + '\'' +
          '}';
    }
  }
}
