/*
 * Drives one file upload from start to finish. run checks abort and stop requests, confirms the
 * local file still exists, syncs the database record and reads the size. It then runs the prepare
 * step, picks a slice rule and hands the file to a small-file or large-file upload task. Those
 * tasks report back through a wrapping listener, which may clear the saved upload state and call
 * run again for certain server errors, up to three times. Stop requests go into the shared
 * TransferContext through stop, and checkStop reads it between steps so that a stop ends the task
 * with a stop error.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import com.heytap.cloudkit.libsync.io.transfer.ICloudIOTransferTask;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudSliceStatus;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.file.CloudFileIOUtil;
import com.heytap.cloudkit.libsync.io.slicerule.CloudSliceRuleController;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOBaseTask;
import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import app.cloud.CloudKitLog;

public class CloudIOUploadTask extends CloudIOBaseTask {
  private static final String TAG = "CloudIOUploadTask";

  /**
   * Retries left for this task instance. Each retry in doRetryUploadError decrements it, so with
   * the starting value of 3 a fourth retryable error is reported as a plain failure.
   */
  private int maxTryCount = 3;

  public CloudIOUploadTask(Context context, CloudIOFile cloudIOFile, CloudDataType cloudDataType,
      CloudIOTransferListener cloudIOTransferListener) {
    super(new TransferContext(context), cloudIOFile, cloudDataType, cloudIOTransferListener);
  }

  /**
   * 检测停止
   */
  private boolean checkStop(String msg) {
    // When a stop has been requested, the file is finished with a stop error built from the stored
    // stop type and limit code, and true tells the caller to return at once.
    if (transferContext.isStop()) {
      CloudKitLog.info(TAG,
          "upload checkStop stop success call finish stopType:" + transferContext.getStopType()
              + ", limitErrorCode" + transferContext.getLimitErrorCode()+ ", from:" + msg + getLogMsg());
      onFinishUpdateStatus(
          getUploadStopError(cloudIOFile, transferContext.getStopType(),
              transferContext.getLimitErrorCode()),
          cloudIOFile, cloudIOTransferListener, cloudDataType);

      return true;
    }

    return false;
  }

  private void clearUploadInfo() {
    cloudIOFile.setSpaceId("");
    cloudIOFile.setCloudId("");
    cloudIOFile.setCheckPayload("");
    cloudIOFile.setIoUrl("");
    cloudIOFile.setCompleteUrl("");
    // The fields are blanked first so that the database update writes the empty values into the
    // row matched by module, zone, type, URI, MD5 and share info. The task's slices then go back
    // to INIT, so the next run starts over instead of resuming.
    int clearLocalInitInfoResult = getCloudDataBase().getCloudHelper().getDatabase().getCloudIOFileDao()
        .updateSpaceCloudPayload(cloudIOFile.getSpaceId(), cloudIOFile.getCloudId(),
            cloudIOFile.getCheckPayload(), cloudIOFile.getIoUrl(), cloudIOFile.getCompleteUrl(),
            cloudIOFile.getModule(), cloudIOFile.getZone(), cloudIOFile.getType(),
            cloudIOFile.getFileUri(), cloudIOFile.getMd5(), cloudIOFile.getShareInfo());
    int resetSliceResultCount = getCloudDataBase().getCloudSliceDao().updateStatusByTaskId(
        CloudSliceStatus.INIT.getStatus(), cloudIOFile.getId());
    CloudIOLogger.i(TAG,
        "doRetryUpload clearLocalInitInfo result:" + clearLocalInitInfoResult + ", resetSliceResultCount:"+ resetSliceResultCount + " " + getLogMsg());
    // The context is reset last, after the local and stored upload state are cleared, so the
    // following run starts from the reset context.
    transferContext.reset();
  }

  /**
   * Removes the file record and then its slice rows by the record's id; both results are only
   * logged.
   */
  private void deleteDbRecord(CloudIOFile dbCloudIoFile) {
    int cloudIOFileDeleteResult = getCloudDataBase().getCloudHelper().deleteFile(dbCloudIoFile);
    CloudIOLogger.i(TAG, "deleteDbRecord cloudIOFileDeleteResult:" + cloudIOFileDeleteResult + getLogMsg());
    int deleteSliceCount = getCloudDataBase().getCloudSliceDao().delete(dbCloudIoFile.getId());
    CloudIOLogger.i(TAG, "deleteDbRecord taskId:" + dbCloudIoFile.getId() + ", deleteSliceCount:" +deleteSliceCount + getLogMsg());
  }

  /**
   * 通过错误的类型，清除本地的数据， 重新进行上传
   */
  private void doRetryUpload() {
    clearUploadInfo();
    // run is called directly on the current thread, so a retry repeats every check in run from the
    // top, including abort and stop.
    run();
  }

  /**
   * 重试判断。如果需要释放spaceId，先释放再重试上传
   */
  private boolean doRetryUploadError(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {
    CloudRetryHelper.CloudRetryResult cloudRetryResult = CloudRetryHelper.getRetryErrorCode(
        cloudKitError);
    if (!cloudRetryResult.isRetry()) {
      return false;
    }

    // 再判断是否需要去重试
    if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
      CloudKitLog.info(TAG, "YES_IGNORE no need try， biz app need reTry");
      clearUploadInfo();
      return false;
    }

    // 最多重试三次
    if (maxTryCount > 0) {
      CloudKitLog.error(TAG,
          String.format("doRetryUploadError try upload maxTryCount:%s, cloudRetryResult:%s, doRetryUpload:%s", maxTryCount,
              cloudRetryResult, getLogMsg()));
      maxTryCount--;
      // Space is released before doRetryUpload clears the spaceId, because the release call needs
      // the current id.
      if (cloudRetryResult.isNeedReleaseSpace()) {
        // 清除空间重新上传
        CloudSpaceController.releaseSpace(cloudIOFile.getModule(), getCloudDataType(),
            cloudIOFile.getSpaceId());
      }

      doRetryUpload();
      return true;
    }

    return false;
  }

  /**
   * Besides returning the stop error, it writes the error code, message and sub error code into
   * the given file.
   */
  public static CloudKitError getUploadStopError(CloudIOFile cloudIOFile, int stopType,
      int limitErrorCode) {
    // Stop type 2 maps to the limit error and any other value maps to the manual error. The limit
    // code becomes the file's sub error code and is passed on to the created stop error.
    CloudKitError cloudKitError;
    // 停止类型 2 为限流停止
    if (stopType == 2) {
      cloudKitError = CloudKitError.STOP_UPLOAD_LIMIT;
    } else {
      cloudKitError = CloudKitError.STOP_UPLOAD_MANUAL;
    }

    cloudIOFile.setErrorCode(cloudKitError.getInnerErrorCode());
    cloudIOFile.setErrorMsg(cloudKitError.getErrorMsg());
    cloudIOFile.setSubErrorCode(limitErrorCode);
    return CloudKitError.createStopError(cloudKitError, limitErrorCode);
  }

  private boolean isExist(CloudIOFile dbCloudIoFile, Uri uri) {
    // When the URI no longer resolves to a file, an existing database record has its space
    // released and its rows deleted. False is returned whether or not a record existed.
    if (!CloudFileIOUtil.isExist(transferContext.getContext(), uri)) {
      if (dbCloudIoFile != null) {
        // 需要释放空间，并且删除记录
        boolean result = CloudSpaceController.releaseSpace(dbCloudIoFile.getModule(),
            cloudDataType, dbCloudIoFile.getSpaceId());
        CloudIOLogger.i(TAG, "run not exist releaseSpace " + dbCloudIoFile.getSpaceId() + ", result:" + result + getLogMsg());
        deleteDbRecord(dbCloudIoFile);
      }

      return false;
    }
    return true;
  }

  private void runRealUploadTask(boolean isSmallFile) {
    ICloudIOTransferTask cloudAbstractFileUploadTask;
    // Both task kinds get the same wrapped listener, so their finish passes through the stop and
    // retry handling below rather than going straight to the caller's listener.
    if (isSmallFile) {
      cloudAbstractFileUploadTask = new CloudSmallFileUploadTask(transferContext, cloudIOFile,
          cloudDataType, createUploadFileTransferListener(this.cloudIOTransferListener));
    } else {
      cloudAbstractFileUploadTask = new CloudLargerFileUploadTask(transferContext, cloudIOFile,
          cloudDataType, createUploadFileTransferListener(this.cloudIOTransferListener));
    }

    cloudAbstractFileUploadTask.run();
  }

  @Override
  public void abort(CloudIOFile cloudIOFile, CloudKitError cloudKitError) {
    // 如果是空间不足触发的 getSubServerErrorCode == 9530
    if (cloudKitError.getSubServerErrorCode() == 9530) {
      // For sub server code 9530 the task aborts only when the reported free space is smaller than
      // the file. For example, 100 free against a 250 byte file aborts, while 300 free lets the
      // upload go on; a negative free space never aborts.
      long freeSpaceResult = cloudKitError.getFreeSpace();
      if (freeSpaceResult < 0) {
        CloudKitLog.error(TAG, "upload abort fail freeSpaceResult < 0");
        return;
      }

      long startTime = System.currentTimeMillis();
      long readFileSize = CloudFileIOUtil.readFileSize(transferContext.getContext(), this.cloudIOFile.getFileUri());
      CloudKitLog.info(TAG, String.format("upload abort readFileSize:%s ,freeSpaceResult:%s, cost:%s, %s", readFileSize, freeSpaceResult,
          System.currentTimeMillis() - startTime, getLogMsg()));
      if (freeSpaceResult >= readFileSize) {
        return;
      }
      setAbort(cloudKitError);
    } else {
      // Any other error aborts only when needAbort says so.
      if (needAbort(cloudKitError)) {
        CloudKitLog.info(TAG, "upload abort " + getLogMsg());
        setAbort(cloudKitError);
      }
    }
  }

  @Override
  public boolean needAbort(CloudKitError cloudKitError) {
    // Extends the base rule so that sub server code 9530 also counts as a reason to abort.
    return super.needAbort(cloudKitError)
        || cloudKitError.getSubServerErrorCode() == 9530;
  }

  @Override
  public void run() {
    // Abort and stop are checked before onStart, so a task stopped while queued finishes without
    // ever reporting a start.
    if (checkAbort("run upload first abort ")) {
      return;
    }
    if (checkStop("run upload first stop ")) {
      return;
    }

    CloudIOLogger.i(TAG, "run start " + getLogMsg());
    cloudIOTransferListener.onStart(cloudIOFile, cloudDataType);
    final CloudDataBase cloudDataBase = CloudDataBase.getInstanceForType(cloudDataType);
    // The existing record, if any, is looked up first so that isExist can release its space and
    // drop it when the local file is gone.
    CloudIOFile dbCloudIoFile = cloudDataBase.getCloudHelper().queryExistFile(cloudIOFile);
    Uri uri = Uri.parse(cloudIOFile.getFileUri());
    if (!isExist(dbCloudIoFile, uri)) {
      CloudIOLogger.e(TAG, "run not exist failed " + getLogMsg());
      onFinishUpdateStatus(CloudKitError.UPLOAD_NOT_FIND_LOCAL_FILE, cloudIOFile,
          cloudIOTransferListener, cloudDataType);
      return;
    }

    if (dbCloudIoFile != null) {
      CloudIOLogger.i(TAG, "run dbCloudIoFile.spaceId:" + dbCloudIoFile.getSpaceId() + ", cloudIOFile.spaceId:" + cloudIOFile.getSpaceId() +", " + getLogMsg());
    }
    // insertOrUpdateTask receives the looked-up record, which is null when none was stored.
    insertOrUpdateTask(cloudIOFile, dbCloudIoFile, cloudDataType);
    // 获取文件大小
    long readFileSize = CloudFileIOUtil.readFileSize(transferContext.getContext(), uri);
    // A zero or negative size, such as for an empty file, ends the task with READ_FILE_SIZE.
    if (readFileSize <= 0) {
      CloudIOLogger.e(TAG, "run readFileSize failed size:" + readFileSize+ getLogMsg());
      onFinishUpdateStatus(CloudKitError.READ_FILE_SIZE, cloudIOFile, cloudIOTransferListener,
          cloudDataType);
      return;
    }
    if (checkStop("run upload real stop ")) {
      return;
    }

    // The size is stored on the file and in its database row before the prepare step receives the
    // file.
    cloudIOFile.setFileSize(readFileSize);
    int dbResult = cloudDataBase.getCloudHelper().getDatabase().getCloudIOFileDao()
        .updateFileSize(readFileSize, cloudIOFile.getModule(), cloudIOFile.getZone(),
            cloudIOFile.getType(), cloudIOFile.getFileUri(), cloudIOFile.getMd5(),
            cloudIOFile.getShareInfo());
    CloudIOLogger.i(TAG, "run get size success " + readFileSize + " dbResult:" + dbResult + getLogMsg());

    PrepareUploadResult beforeUploadResult = PrepareUploadController.doProcess(cloudIOFile,
        cloudDataType);
    if (!beforeUploadResult.isSuccess()) {
      onFinishUpdateStatus(beforeUploadResult.getCloudSyncError(), cloudIOFile,
          cloudIOTransferListener, cloudDataType);
      return;
    }

    // A successful prepare that reports the file as already existing also finishes here, with
    // whatever error the result carries, and no bytes are sent.
    if (beforeUploadResult.isExist()) {
      onFinishUpdateStatus(beforeUploadResult.getCloudSyncError(), cloudIOFile,
          cloudIOTransferListener, cloudDataType);
      return;
    }

    // A slice rule id is fetched only when the file has none, so an id kept from an earlier
    // attempt is reused. An empty fetch result ends the task with GET_LAST_SLICE_RULE_FAIL.
    if (TextUtils.isEmpty(cloudIOFile.getSliceRuleId())) {
      // 更新切片规则
      String sliceRuleId = CloudSliceRuleController.getLastSliceRuleId(cloudIOFile.getModule(),
          cloudDataType);
      if (TextUtils.isEmpty(sliceRuleId)) {
        // 这里就不走上传了。
        CloudIOLogger.e(TAG, "run getLastSliceRuleId failed, " + " " + getLogMsg());
        onFinishUpdateStatus(CloudKitError.GET_LAST_SLICE_RULE_FAIL, cloudIOFile,
            cloudIOTransferListener, cloudDataType);
        return;
      }
      cloudIOFile.setSliceRuleId(sliceRuleId);
      int updateResult = cloudDataBase.getCloudHelper()
          .updateFileWithKey(sliceRuleId, cloudIOFile);
      CloudIOLogger.i(TAG, "run lastSliceRuleId:" + sliceRuleId + " result:" + updateResult);
    }
    // The rule id and the stored file size together decide between the small-file and large-file
    // task.
    boolean isSmallFileResult = CloudSliceRuleController.isSmallFile(cloudIOFile.getSliceRuleId(),
        cloudIOFile.getFileSize());
    CloudIOLogger.i(TAG, "run getSliceRuleId:" + cloudIOFile.getSliceRuleId() + ", isSmallFile:"
        + isSmallFileResult + " " + getLogMsg());

    // Stop is checked again after the prepare and rule steps, right before the transfer starts.
    if (checkStop("run ready upload but real stop ")) {
      return;
    }
    // 执行真正的上传逻辑
    runRealUploadTask(isSmallFileResult);
  }


  @Override
  public void stop(int stopState, int limitErrorCode) {
    // Only records the request in the shared context; the running steps see it at their next
    // checkStop.
    transferContext.stop(stopState, limitErrorCode);
  }

  private CloudIOTransferListener createUploadFileTransferListener(
      final CloudIOTransferListener cloudIOTransferListener) {
    return new CloudIOTransferListener() {

      @Override
      public void onFinish(CloudIOFile cloudIOFile, CloudDataType cloudDataType,
          CloudKitError cloudKitError) {
        // A stop takes precedence over retry, so a stopped task finishes with the stop error even
        // when the upload error was retryable.
        if (checkStop("onFinish upload stop ")) {
          return;
        }
        // When a retry has started, run has already executed again, so this finish is not
        // forwarded.
        if (doRetryUploadError(cloudIOFile, cloudKitError)) {
          return;
        }

        onFinishUpdateStatus(cloudKitError, cloudIOFile, cloudIOTransferListener, cloudDataType);
      }

      // Progress, limit, resume and start callbacks pass through to the caller's listener
      // unchanged.
      @Override
      public void onProcess(CloudIOFile cloudIOFile, CloudDataType cloudDataType, long process,
          long total) {
        cloudIOTransferListener.onProcess(cloudIOFile, cloudDataType, process, total);
      }

      @Override
      public void onProcessLimitCall(CloudIOFile cloudIOFile, CloudDataType cloudDataType,
          long process, long total) {
        cloudIOTransferListener.onProcessLimitCall(cloudIOFile, cloudDataType, process, total);
      }

      @Override
      public void onResumeProgress(long process, CloudIOFile cloudIOFile,
          CloudDataType cloudDataType) {
        cloudIOTransferListener.onResumeProgress(process, cloudIOFile, cloudDataType);
      }

      @Override
      public void onStart(CloudIOFile cloudIOFile, CloudDataType cloudDataType) {
        cloudIOTransferListener.onStart(cloudIOFile, cloudDataType);
      }
    };
  }

  private CloudDataBase getCloudDataBase() {
    // Looked up again on each call from the task's data type.
    return CloudDataBase.getInstanceForType(cloudDataType);
  }

  @Override
  public CloudDataType getCloudDataType() {
    return cloudDataType;
  }

  @Override
  public CloudIOFile getCloudIOFile() {
    return cloudIOFile;
  }

  /**
   * Merges a new request into an existing record. The status goes back to INIT; priority, extra
   * and record id come from the new request; the remaining values, including the error fields,
   * come from the stored record. With ignoreSpaceLogic 1 the request's spaceId replaces the stored
   * one even when it is empty, which is only logged.
   */
  @Override
  public void updateDbCloudIoFile(CloudDataBase cloudDataBase, CloudIOFile dbCloudIoFile, long timeToken,
      CloudIOFile cloudIOFile, String entrance) {
    // 合并spaceId。到最新的任务上面
    if (cloudIOFile.getIgnoreSpaceLogic() == 1) {
      if (TextUtils.isEmpty(cloudIOFile.getSpaceId())) {
        CloudIOLogger.e(TAG, "insertOrUpdateTask YES_IGNORE spaceId is empty");
      }
      dbCloudIoFile.setSpaceId(cloudIOFile.getSpaceId());
    }

    dbCloudIoFile.setIgnoreSpaceLogic(cloudIOFile.getIgnoreSpaceLogic());
    int readyExitUpdateResult = cloudDataBase.getCloudHelper().getDatabase().getCloudIOFileDao()
        .updateFullRecord(CloudIOStatus.INIT.getStatus(), dbCloudIoFile.getErrorCode(),
            dbCloudIoFile.getSubErrorCode(), dbCloudIoFile.getErrorMsg(),
            dbCloudIoFile.getUpdateTime(),
            cloudIOFile.getPriority(), cloudIOFile.getExtra(),
            cloudIOFile.getRecordId(), dbCloudIoFile.getSpaceId(), dbCloudIoFile.getLimitType(),
            dbCloudIoFile.getIgnoreSpaceLogic(),
            dbCloudIoFile.getModule(), dbCloudIoFile.getZone(), dbCloudIoFile.getType(),
            dbCloudIoFile.getFileUri(), dbCloudIoFile.getMd5(), dbCloudIoFile.getShareInfo());
    CloudIOLogger.i(TAG,
        "ready exit update result:" + readyExitUpdateResult
            + " " + entrance);

  }
}
