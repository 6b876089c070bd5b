/*
 * Builds analytics events for file transfers and hands each one straight to the shared
 * StatReporter instance, keeping no state between calls. Every public method creates a
 * StatEventBuilder, fills parameters from a CloudIOFile, a data type, error codes or plain counts,
 * and reports a new StatEvent built from it. The start and finish transfer events share
 * addReportCloudIO for file details. The other events write only a few fields each, and stopReport
 * alone builds an unnamed log-type event.
 */
package com.heytap.cloudkit.libsync.io.report;

import stat.StatEvent;
import stat.StatEvent.StatEventBuilder;
import stat.StatReporter;
import stat.StatEventType;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

public class CloudIOTrack {
    /**
     * Parameter names for the log event in stopReport, plus KEY_MODULE, which the per-file events
     * also write.
     */
    private static final String KEY_EVENT = "event";
    private static final String KEY_ZONE = "zone";
    private static final String KEY_MODULE = "module";
    private static final String KEY_OPCODE = "opCode";
    private static final String KEY_ERRTYPE = "errType";
    private static final String KEY_BIZERRTYPE = "bizErrType";
    private static final String KEY_CONTAINER = "container";
    private static final String EVENT_TYPE = "development";

    /**
     * Parameter names for the file-transfer events; changing a value changes the key under which
     * reports arrive, not just a local name.
     */
    private static final String KEY_CLOUD_ID = "cloud_id";
    private static final String KEY_MD5= "md5";
    private static final String KEY_RECORD_ID = "record_id";
    private static final String KEY_CHECK_PAYLOAD = "check_payload";
    private static final String KEY_FILE_SIZE = "file_size";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_FILE_URI= "file_uri";
    private static final String KEY_DATA_TYPE = "data_type";
    private static final String KEY_THUMB_INFO = "is_thumb";
    private static final String KEY_SHARE_INFO = "is_share";
    private static final String KEY_SUB_ERROR_CODE = "sub_error_code";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_SERVER_ERROR_CODE = "server_error_code";
    private static final String KEY_ERROR_MSG= "error_msg";
    private static final String KEY_COUNT = "count";
    private static final String KEY_REQUEST_ID = "requestId";
    private static final String KEY_CLOUDIOFILE_LISTENER = "cloudIOFileListener";
    private static final String KEY_TYPE = "type";

    /**
     * Data type, type and module are always written, while each string field is written only when
     * non-empty, so a missing record ID or MD5 leaves no key at all. The file and data type must
     * be non-null because their getters are called unconditionally.
     */
    private static void addReportCloudIO(StatEventBuilder builder,
                                         CloudIOFile mCloudIOFile,
                                         CloudDataType dataType) {
        if (!TextUtils.isEmpty(mCloudIOFile.getRecordId())) {
            builder.add(KEY_RECORD_ID, mCloudIOFile.getRecordId());
        }

        builder.add(KEY_DATA_TYPE, dataType.getType());
        builder.add(KEY_TYPE, mCloudIOFile.getType());
        builder.add(KEY_MODULE, mCloudIOFile.getModule());

        if (!TextUtils.isEmpty(mCloudIOFile.getFileUri())) {
            builder.add(KEY_FILE_URI, mCloudIOFile.getFileUri());
        }

        if (!TextUtils.isEmpty(mCloudIOFile.getFilePath())) {
            builder.add(KEY_FILE_PATH, mCloudIOFile.getFilePath());
        }

        if (!TextUtils.isEmpty(mCloudIOFile.getMd5())) {
            builder.add(KEY_MD5, mCloudIOFile.getMd5());
        }

        if (!TextUtils.isEmpty(mCloudIOFile.getCloudId())) {
            builder.add(KEY_CLOUD_ID, mCloudIOFile.getCloudId());
        }

        if (!TextUtils.isEmpty(mCloudIOFile.getCheckPayload())) {
            builder.add(KEY_CHECK_PAYLOAD, mCloudIOFile.getCheckPayload());
        }

        // is_share is always present: 1 when the cloud ID is non-empty, else 0. A file with cloud
        // ID "c1" and no thumb info gets is_share 1 and is_thumb 0.
        if (!TextUtils.isEmpty(mCloudIOFile.getCloudId())) {
            builder.add(KEY_SHARE_INFO, 1);
        } else {
            builder.add(KEY_SHARE_INFO, 0);
        }

        if (!TextUtils.isEmpty(mCloudIOFile.getCloudThumbInfo())) {
            builder.add(KEY_THUMB_INFO, 1);
        } else {
            builder.add(KEY_THUMB_INFO, 0);
        }

        // A size of zero or below leaves file_size out, so a size of 0 is never written here.
        if (mCloudIOFile.getFileSize() > 0) {
            builder.add(KEY_FILE_SIZE, mCloudIOFile.getFileSize());
        }
    }

    /**
     * The request ID and listener are optional and are skipped when empty or null; the file and
     * data type are required.
     */
    public static void serviceStartTransferFile(String mRequestId, CloudIOFile mCloudIOFile, CloudDataType dataType, CloudIOFileListener mCloudIOFileListener) {
        StatEventBuilder builder = new StatEventBuilder("service_start_transferfile");

        if (!TextUtils.isEmpty(mRequestId)) {
            builder.add(KEY_REQUEST_ID, mRequestId);
        }

        if (mCloudIOFileListener != null) {
            // The listener is stored as its toString text, in the same form
            // serviceFinishTransferFile uses, so start and finish events record it alike.
            builder.add(KEY_CLOUDIOFILE_LISTENER, mCloudIOFileListener.toString());
        }

        addReportCloudIO(builder, mCloudIOFile, dataType);
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    /**
     * Carries the same file details as the start event, plus error fields. The error must be
     * non-null because its three codes are read unconditionally.
     */
    public static void serviceFinishTransferFile(String mRequestId, CloudIOFile mCloudIOFile, CloudDataType dataType, CloudKitError error, CloudIOFileListener mCloudIOFileListener) {
        StatEventBuilder builder = new StatEventBuilder("service_finish_transferfile");

        addReportCloudIO(builder, mCloudIOFile, dataType);

        if (!TextUtils.isEmpty(mRequestId)) {
            builder.add(KEY_REQUEST_ID, mRequestId);
        }

        if (mCloudIOFileListener != null) {
            builder.add(KEY_CLOUDIOFILE_LISTENER, mCloudIOFileListener.toString());
        }

        builder.add(KEY_ERROR_CODE, error.getInnerErrorCode());
        builder.add(KEY_SUB_ERROR_CODE, error.getBizSubErrorCode());
        builder.add(KEY_SERVER_ERROR_CODE, error.getSubServerErrorCode());
        // The message is read from the file rather than from the error, and it is written with no
        // emptiness check, unlike the optional string fields.
        builder.add(KEY_ERROR_MSG, mCloudIOFile.getErrorMsg());

        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    /**
     * Builds the event without a name and writes params directly, with logType set to
     * StatEventType.LOG. container carries the module and zone carries the file's zone.
     */
    public static void stopReport(CloudIOFile cloudIOFile, int errType, int bizErrType) {
        int type = cloudIOFile.getType();

        StatEventBuilder builder = new StatEventBuilder();
        builder.eventType = StatEventType.LOG;
        builder.params.put(KEY_EVENT, "ioStop");
        builder.params.put(KEY_CONTAINER, cloudIOFile.getModule());
        builder.params.put(KEY_ZONE, cloudIOFile.getZone());
        // A type equal to the upload type maps to opCode 5010; every other type maps to 5020.
        builder.params.put(KEY_OPCODE, type == CloudIOType.UPLOAD.getType() ?
                5010 :
                5020);
        // Both error types are passed through unchanged from the caller.
        builder.params.put(KEY_ERRTYPE, errType);
        builder.params.put(KEY_BIZERRTYPE, bizErrType);
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    /**
     * Each of the three count events carries only the given total under count, with nothing about
     * which file or module reached it.
     */
    public static void fileSliceRecordCountExceed(int sumCount) {
        StatEventBuilder builder = new StatEventBuilder("file_slice_record_count_exceed");
        builder.params.put(KEY_COUNT, sumCount);
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    public static void fileDownloadFileCountExceed(int sumCount) {
        StatEventBuilder builder = new StatEventBuilder("file_download_count_exceed");
        builder.params.put(KEY_COUNT, sumCount);
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    public static void fileTaskCountExceed(int sumCount) {
        StatEventBuilder builder = new StatEventBuilder("file_task_count_exceed");
        builder.params.put(KEY_COUNT, sumCount);
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    /**
     * Unlike addReportCloudIO, the size is written with no positive check, so 0 is reported as is.
     */
    public static void fileExist(CloudIOFile cloudFileIOBean) {
        StatEventBuilder builder = new StatEventBuilder("file_exist");
        builder.params.put(KEY_MODULE, cloudFileIOBean.getModule());
        builder.params.put(KEY_FILE_SIZE, cloudFileIOBean.getFileSize());
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    /**
     * Only raw inputs are sent and no speed is computed here. A reader derives it; for example, a
     * transfer_size of 4,000,000 over a cost of 2,000 gives 2,000 size units per cost unit. The
     * network type passes through as given.
     */
    public static void fileTransferSpeed(CloudIOFile cloudFileIOBean, CloudDataType dataType,
                                         int netWorkType, long costTime, long size) {
        StatEventBuilder builder = new StatEventBuilder("file_transfer_speed");
        builder.params.put(KEY_MODULE, cloudFileIOBean.getModule());
        builder.params.put(KEY_TYPE, cloudFileIOBean.getType());
        builder.params.put(KEY_DATA_TYPE, dataType.getType());
        builder.params.put("net_type", netWorkType);
        builder.params.put("cost", costTime);
        builder.params.put("transfer_size", size);
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    /**
     * Records the module, type and size for an expired file, with no checks on any of them.
     */
    public static void fileTimeExpire(CloudIOFile cloudIOFile) {
        StatEventBuilder builder = new StatEventBuilder("file_time_expire");
        builder.params.put(KEY_MODULE, cloudIOFile.getModule());
        builder.params.put(KEY_TYPE, cloudIOFile.getType());
        builder.params.put(KEY_FILE_SIZE, cloudIOFile.getFileSize());
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    /**
     * The message and server error code come from the arguments, and only the module is read from
     * the file. status is the result's explicit int.
     */
    public static void cloudSpaceResult(CloudIOFile mCloudIOFile, CloudSpaceResultType cloudSpaceResultType,
                                        int serverErrorCode, String msg) {
        StatEventBuilder builder = new StatEventBuilder("cloud_space");
        builder.params.put(KEY_MODULE, mCloudIOFile.getModule());
        builder.params.put(KEY_SERVER_ERROR_CODE, serverErrorCode);
        builder.params.put(KEY_ERROR_MSG, msg);
        builder.params.put("status", cloudSpaceResultType.type);
        StatReporter.Holder.INSTANCE.report(new StatEvent(builder));
    }

    // 云空间结果类型
    public enum CloudSpaceResultType {
        NO_SPACE(0), // 没有空间了
        SUCCESS(1), // 成功
        NETWORK_ERROR(2), // 无网络
        FAIL(-1); // 失败
        /**
         * cloudSpaceResult reports this explicit value, not the ordinal, so reordering or
         * inserting constants keeps the existing status numbers.
         */
        public final int type;

        CloudSpaceResultType(int type) {
            this.type = type;
        }
    }

}
