/*
 * Shared base for upload and download tasks that holds the transfer context, file row, data type
 * and listener, and does the common database bookkeeping. A task is first registered through
 * insertOrUpdateTask, which inserts a new row or resets an existing one; subclasses then apply
 * their own fields in updateDbCloudIoFile. During the transfer checkAbort polls the context's
 * abort flag. Every finish goes through onFinishUpdateStatus, which removes the row on success or
 * marks it failed, records the result and notifies the listener. That recorded result then drives
 * isAbortOtherTask.
 */
package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.io.transfer.bean.TransferContext;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import app.cloud.CloudKitLog;

import cloud.minevio.CloudIOFileRepository;

public abstract class CloudIOBaseTask implements ICloudIOTransferTask {

    /**
     * Uses the runtime subclass name, so the logs tell the concrete task types apart.
     */
    private final String TAG = getClass().getSimpleName();
    public final TransferContext transferContext;
    public final CloudIOFile cloudIOFile;
    public final CloudDataType cloudDataType;
    public final CloudIOTransferListener cloudIOTransferListener;
    /**
     * Set only by onFinishUpdateStatus, so it stays null until the task finishes and
     * isAbortOtherTask returns false before then.
     */
    private CloudKitError cloudIOResult;

    public CloudIOBaseTask(TransferContext transferContext, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudIOTransferListener transferListener) {
        this.transferContext = transferContext;
        this.cloudIOFile = cloudIOFile;
        this.cloudDataType = cloudDataType;
        this.cloudIOTransferListener = transferListener;
    }

    /**
     * 是否需要中断传输（上传/下载）
     *
     * @param from 日志打印
     * @return true 是-中断，false 否-不中断
     */
    public boolean checkAbort(String from) {
        // The flag and the error are both needed, because the error becomes the finish result. A
        // flag with no error is ignored and the transfer goes on.
        if (transferContext.isAbort() && transferContext.getAbortCloudKitError() != null) {
            if (cloudIOFile.getType() == CloudIOType.DOWNLOAD.getType()) {
                CloudKitLog.debug(TAG, "download checkAbort abort success call finish stopType:" + transferContext.getAbortCloudKitError() + ", from:" + from + getLogMsg());
            } else {
                CloudKitLog.debug(TAG, "upload checkAbort abort success call finish stopType:" + transferContext.getAbortCloudKitError() + ", from:" + from + getLogMsg());
            }
            // 失败，回调 finish
            onFinishUpdateStatus(transferContext.getAbortCloudKitError(), cloudIOFile, cloudIOTransferListener, cloudDataType);
            return true;
        }
        return false;
    }

    /**
     * 插入新数据 或 更新存在的数据到db
     *
     * @param cloudIOFile            input
     * @param tmpCloudIOFile         db 存量
     * @param cloudModule 模块类型
     */
    public void insertOrUpdateTask(CloudIOFile cloudIOFile,
                                    CloudIOFile tmpCloudIOFile,
                                    CloudDataType cloudModule) {

        CloudDataBase cloudDataBase = CloudDataBase.getInstanceForType(cloudModule);
        String logMsg = CloudIOLogger.getPrintLog(cloudModule, cloudIOFile);
        long nowTime = System.currentTimeMillis();

        // A new transfer is inserted and takes the generated row id, which slice records and later
        // status updates key on.
        if (tmpCloudIOFile == null) {
            // db 数据为 null，先入库
            cloudIOFile.setUpdateTime(nowTime);
            long fileTaskId = cloudDataBase.getCloudHelper().getDatabase().getCloudIOFileDao().insertOne(cloudIOFile);
            cloudIOFile.setId(fileTaskId);
            CloudIOLogger.i(TAG, "ready insert fileTaskId:" + fileTaskId + " " + logMsg);
        } else {
            //STATUS字段单独区分
            tmpCloudIOFile.setStatus(CloudIOStatus.INIT.getStatus());
            //重置error字段
            tmpCloudIOFile.setErrorCode(CloudKitError.NO_ERROR.getInnerErrorCode());
            tmpCloudIOFile.setSubErrorCode(CloudKitError.NO_ERROR.getBizSubErrorCode());
            tmpCloudIOFile.setErrorMsg(CloudKitError.NO_ERROR.getErrorMsg());
            tmpCloudIOFile.setUpdateTime(nowTime);

            //参数可能变化，需要更新
            tmpCloudIOFile.setPriority(cloudIOFile.getPriority());
            tmpCloudIOFile.setExtra(cloudIOFile.getExtra());
            tmpCloudIOFile.setServerExtra(cloudIOFile.getServerExtra());
            tmpCloudIOFile.setRecordId(cloudIOFile.getRecordId());
            tmpCloudIOFile.setLimitType(cloudIOFile.getLimitType());


            // The subclass sees both the stored row and the new input before the stored row is
            // copied back into cloudIOFile. After that the caller goes on with the database state,
            // including its id.
            updateDbCloudIoFile(cloudDataBase, tmpCloudIOFile, nowTime, cloudIOFile, logMsg);
            cloudIOFile.set(tmpCloudIOFile);
        }
    }

    /**
     * 更新上传/下载结果
     *
     * @param cloudDataBase   db
     * @param tmpCloudIOFile  输出
     * @param nowTime         当前时间
     * @param cloudIOFile     入参输入
     * @param logMsg          日志
     */
    public abstract void updateDbCloudIoFile(CloudDataBase cloudDataBase,
                                      CloudIOFile tmpCloudIOFile,
                                      long nowTime,
                                      CloudIOFile cloudIOFile,
                                      String logMsg);

    @Override
    public boolean isAbortOtherTask() {
        // Returns true only when this task finished with one of the listed sub-server codes and
        // its own context was not already aborted.
        boolean needAbort = !transferContext.isAbort() && cloudIOResult != null
                && needAbort(cloudIOResult);
        if (needAbort) {
            CloudKitLog.debug(TAG, "isAbortOtherTask true cloudIOResult:" + cloudIOResult);
        }
        return needAbort;
    }

    /**
     * Compares the sub-server error code with 233, 401 and 423; any other value returns false.
     */
    public boolean needAbort(CloudKitError cloudIOResult) {
        return cloudIOResult.getSubServerErrorCode() == 233
                || cloudIOResult.getSubServerErrorCode() == 401
                || cloudIOResult.getSubServerErrorCode() == 423;
    }

    /**
     * 上传/下载结束，更新状态
     *
     * @param cloudIOResult         任务执行结果
     * @param cloudIOFile           上传/下载文件
     * @param cloudIOTransferListener listener
     * @param cloudDataType         模块类型
     */
    public void onFinishUpdateStatus(CloudKitError cloudIOResult, CloudIOFile cloudIOFile,
                                     CloudIOTransferListener cloudIOTransferListener,
                                     CloudDataType cloudDataType) {
        // The error is copied onto the file first, so the success test below reads the inner code
        // back from the file.
        String errorMsg = cloudIOResult.getErrorMsg();
        //结束时的状态到底是 SUCCESS or FAIL
        int innerErrorCode = cloudIOResult.getInnerErrorCode();

        CloudIOStatus cloudIOStatus;
        cloudIOFile.setErrorCode(innerErrorCode);
        cloudIOFile.setSubErrorCode(cloudIOResult.getBizSubErrorCode());
        cloudIOFile.setErrorMsg(errorMsg);
        CloudDataBase cloudDataBase = CloudDataBase.getInstanceForType(cloudDataType);

        // On success the row goes through deleteFile instead of a status update. On failure it is
        // kept and updated with status FAIL.
        if (cloudIOFile.getErrorCode() == CloudKitError.NO_ERROR.getInnerErrorCode()) {
            // 无错误，返回成功
            cloudIOStatus = CloudIOStatus.SUCCESS;
            int result = cloudDataBase.getCloudHelper().deleteFile(cloudIOFile);
            CloudIOLogger.i(TAG, "onFinishUpdateStatus status:" + cloudIOStatus + ",db.result:"
                    + result + ", size:" + cloudIOFile.getFileSize() + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        } else {
            cloudIOStatus = CloudIOStatus.FAIL;
            // 传输失败
            cloudIOFile.setUpdateTime(System.currentTimeMillis());

            CloudIOFileRepository repository = cloudDataBase.getCloudHelper();
            int errorCode = cloudIOFile.getErrorCode();
            int subErrorCode = cloudIOFile.getSubErrorCode();
            String failErrorMsg = cloudIOFile.getErrorMsg();
            long updateTime = cloudIOFile.getUpdateTime();
            // Uploads find the row by file URI and downloads by file path, each together with
            // module, zone, type, MD5 and share info. Downloads also match the cloud id and
            // thumbnail info.
            int result = cloudIOFile.getType() == CloudIOType.UPLOAD.getType()
                    ? repository.getDatabase().getCloudIOFileDao().updateStatusByUri(cloudIOStatus.getStatus(), errorCode,
                    subErrorCode, failErrorMsg, updateTime, cloudIOFile.getModule(), cloudIOFile.getZone(),
                    cloudIOFile.getType(), cloudIOFile.getFileUri(), cloudIOFile.getMd5(), cloudIOFile.getShareInfo())
                    : repository.getDatabase().getCloudIOFileDao().updateStatusByPath(cloudIOStatus.getStatus(), errorCode,
                    subErrorCode, failErrorMsg, updateTime, cloudIOFile.getModule(), cloudIOFile.getZone(),
                    cloudIOFile.getType(), cloudIOFile.getFilePath(), cloudIOFile.getMd5(), cloudIOFile.getCloudId(),
                    cloudIOFile.getCloudThumbInfo(), cloudIOFile.getShareInfo());
            CloudIOLogger.i(TAG, "onFinishUpdateStatus status:" + cloudIOStatus + ",db.result:" + result + ",size:" + cloudIOFile.getFileSize() + ", " + cloudIOResult + CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile));
        }
        // The status is set and the result stored before the listener runs, so both the callback
        // and any later isAbortOtherTask call see the final state.
        cloudIOFile.setStatus(cloudIOStatus.getStatus());
        setCloudIOResult(cloudIOResult);
        cloudIOTransferListener.onFinish(cloudIOFile, cloudDataType, cloudIOResult);
    }

    private void setCloudIOResult(CloudKitError cloudIOResult) {
        this.cloudIOResult = cloudIOResult;
    }

    public String getLogMsg(){
        return CloudIOLogger.getPrintLog(cloudDataType, cloudIOFile);
    }


    /**
     * Only raises the flag on this task's context; the task finishes when checkAbort next runs.
     */
    public void setAbort(CloudKitError cloudKitError){
        transferContext.setAbort(true, cloudKitError);
    }
}
