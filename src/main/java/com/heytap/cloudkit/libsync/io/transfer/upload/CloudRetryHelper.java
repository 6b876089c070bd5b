/*
 * Maps an upload error's sub server code to a retry decision. 9532 means retry without releasing
 * space, 9539 and 9405 mean retry after releasing space, and any other code means no retry, with
 * -1 stored as the code. CloudIOUploadTask reads the result to decide whether to release space and
 * rerun the upload.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

class CloudRetryHelper {

  public static CloudRetryResult getRetryErrorCode(CloudKitError cloudKitError) {
    if (cloudKitError.getSubServerErrorCode() == 9532) {
      return new CloudRetryResult(true, false, cloudKitError.getSubServerErrorCode());
    }
    if (cloudKitError.getSubServerErrorCode() == 9539) {
      return new CloudRetryResult(true, true, cloudKitError.getSubServerErrorCode());
    }
    if (cloudKitError.getSubServerErrorCode() == 9405) {
      return new CloudRetryResult(true, true, cloudKitError.getSubServerErrorCode());
    }
    return new CloudRetryResult(false, false, -1);
  }

  public CloudRetryHelper() {}

  /**
   * Immutable result; its toString output appears in the upload task's retry log line.
   */
  public static class CloudRetryResult {
    // 是否进行重试
    private final boolean isRetry;
    // 是否需要释放空间
    private final boolean isNeedReleaseSpace;
    // 按错误码去区分
    private final int subServerErrorCode;

    public CloudRetryResult(boolean isRetry, boolean isNeedReleaseSpace, int subServerErrorCode) {
      this.isRetry = isRetry;
      this.isNeedReleaseSpace = isNeedReleaseSpace;
      this.subServerErrorCode = subServerErrorCode;
    }

    public boolean isNeedReleaseSpace() {
      return isNeedReleaseSpace;
    }

    public boolean isRetry() {
      return isRetry;
    }

    @Override
    public String toString() {
      return "CloudRetryResult{" + "isRetry=" + isRetry + ", isNeedReleaseSpace="
          + isNeedReleaseSpace + ", subServerErrorCode=" + subServerErrorCode + '}';
    }
  }
}
