// Stands in for the cloud SDK's CloudKitError (com.heytap.cloudkit, vendor code): the result of a cloud call.
// Each constant is a template: its business kind (CloudBizError), its own sub code and a message; the
// create* methods copy a template and add the details of one failure.
package com.heytap.cloudkit.libcommon.netrequest.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

public class CloudKitError implements Parcelable {

    public static final CloudKitError DOWNLOAD_BIG_FILE_ABORT_SLICE = new CloudKitError(CloudBizError.FAIL.getCode(), 1, 1, "download_big_file_abort_slice");
    public static final CloudKitError DOWNLOAD_BIG_FILE_CACHE_DIR_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 2, 2, "download_big_file_cache_dir_fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_CODE_RSP_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 3, 3, "download_big_file_code_rsp_fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_GET_MD5_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 4, 4, "download_big_file_get_md5_null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_GET_SIZE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 5, 5, "download_big_file_get_size_fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_NOT_MATCH_MD5 = new CloudKitError(CloudBizError.FAIL.getCode(), 6, 6, "download_big_file_not_match_md5");
    public static final CloudKitError DOWNLOAD_BIG_FILE_NO_LOCAL_SPACE = new CloudKitError(CloudBizError.FAIL.getCode(), 7, 7, "download_big_file_no_local_space");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION = new CloudKitError(CloudBizError.FAIL.getCode(), 8, 8, "download_big_file_save_slice_exception");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 9, 9, "download_big_file_save_slice_fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK.getCode(), 10, 10, "download_big_file_save_slice_network_error");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_FUTURE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 11, 11, "download_big_file_slice_future_fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 12, 12, "download_big_file_slice_md5_fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 13, 13, "download_big_file_slice_rsp_body_null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 14, 14, "download_big_file_slice_rsp_fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_HEAD_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 15, 15, "download_big_file_slice_rsp_head_error");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_MD5_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 16, 16, "download_big_file_slice_rsp_md5_null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_STOP_SLICE = new CloudKitError(CloudBizError.FAIL.getCode(), 17, 17, "download_big_file_stop_slice");
    public static final CloudKitError DOWNLOAD_EXCEED_LIMIT = new CloudKitError(CloudBizError.LIMIT_STOP.getCode(), 18, 18, "download_exceed_limit");
    public static final CloudKitError DOWNLOAD_NOT_LOCAL_SPACE = new CloudKitError(CloudBizError.FAIL.getCode(), 19, 19, "download_not_local_space");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 20, 20, "download_small_file_cache_dir_fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_MD5_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 21, 21, "download_small_file_md5_fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE = new CloudKitError(CloudBizError.FAIL.getCode(), 22, 22, "download_small_file_no_local_space");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_BODY_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 23, 23, "download_small_file_rsp_body_null");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 24, 24, "download_small_file_rsp_fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_HEAD_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 25, 25, "download_small_file_rsp_head_error");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_MD5_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 26, 26, "download_small_file_rsp_md5_null");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK.getCode(), 27, 27, "download_small_file_rsp_network_error");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_SAVE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 28, 28, "download_small_file_save_fail");
    public static final CloudKitError ERROR_BACKUP_IMPL_ALREADY_RUNNING = new CloudKitError(CloudBizError.FAIL.getCode(), 29, 29, "error_backup_impl_already_running");
    public static final CloudKitError ERROR_BACKUP_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK.getCode(), 30, 30, "error_backup_network_exception");
    public static final CloudKitError ERROR_BACKUP_RESPONSE = new CloudKitError(CloudBizError.FAIL.getCode(), 31, 31, "error_backup_response");
    public static final CloudKitError ERROR_BACKUP_STOPPED_LIMIT = new CloudKitError(CloudBizError.LIMIT_STOP.getCode(), 32, 32, "error_backup_stopped_limit");
    public static final CloudKitError ERROR_BACKUP_STOPPED_MANUAL = new CloudKitError(CloudBizError.MANUAL_STOP.getCode(), 33, 33, "error_backup_stopped_manual");
    public static final CloudKitError ERROR_GET_META_DATA = new CloudKitError(CloudBizError.FAIL.getCode(), 34, 34, "error_get_meta_data");
    public static final CloudKitError ERROR_GET_META_DATA_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK.getCode(), 35, 35, "error_get_meta_data_network_exception");
    public static final CloudKitError ERROR_GET_META_DATA_RSP_DATA_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 36, 36, "error_get_meta_data_rsp_data_null");
    public static final CloudKitError ERROR_GET_META_DATA_RSP_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 37, 37, "error_get_meta_data_rsp_null");
    public static final CloudKitError ERROR_GET_SERVER_COUNT = new CloudKitError(CloudBizError.FAIL.getCode(), 38, 38, "error_get_server_count");
    public static final CloudKitError ERROR_GET_SERVER_COUNT_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK.getCode(), 39, 39, "error_get_server_count_network_exception");
    public static final CloudKitError ERROR_OTHER = new CloudKitError(CloudBizError.FAIL.getCode(), 40, 40, "error_other");
    public static final CloudKitError ERROR_QUERY_META_DATA = new CloudKitError(CloudBizError.FAIL.getCode(), 41, 41, "error_query_meta_data");
    public static final CloudKitError ERROR_QUERY_META_DATA_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK.getCode(), 42, 42, "error_query_meta_data_network_exception");
    public static final CloudKitError ERROR_QUERY_META_DATA_RSP_DATA_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 43, 43, "error_query_meta_data_rsp_data_null");
    public static final CloudKitError ERROR_QUERY_META_DATA_RSP_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 44, 44, "error_query_meta_data_rsp_null");
    public static final CloudKitError ERROR_RECOVERY_IMPL_ALREADY_RUNNING = new CloudKitError(CloudBizError.FAIL.getCode(), 45, 45, "error_recovery_impl_already_running");
    public static final CloudKitError ERROR_RECOVERY_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK.getCode(), 46, 46, "error_recovery_network_exception");
    public static final CloudKitError ERROR_RECOVERY_RESPONSE = new CloudKitError(CloudBizError.FAIL.getCode(), 47, 47, "error_recovery_response");
    public static final CloudKitError ERROR_RECOVERY_RESPONSE_DATA_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 48, 48, "error_recovery_response_data_null");
    public static final CloudKitError ERROR_RECOVERY_RESPONSE_FILE_IO_EXCEPTION = new CloudKitError(CloudBizError.FAIL.getCode(), 49, 49, "error_recovery_response_file_io_exception");
    public static final CloudKitError ERROR_RECOVERY_STOPPED_LIMIT = new CloudKitError(CloudBizError.LIMIT_STOP.getCode(), 50, 50, "error_recovery_stopped_limit");
    public static final CloudKitError ERROR_RECOVERY_STOPPED_MANUAL = new CloudKitError(CloudBizError.MANUAL_STOP.getCode(), 51, 51, "error_recovery_stopped_manual");
    public static final CloudKitError ERROR_SINGLE_BACKUP_RECORD = new CloudKitError(CloudBizError.FAIL.getCode(), 52, 52, "error_single_backup_record");
    public static final CloudKitError GET_FILE_RSP_DOWNLOAD_URL_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 53, 53, "get_file_rsp_download_url_null");
    public static final CloudKitError GET_FILE_RSP_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 54, 54, "get_file_rsp_fail");
    public static final CloudKitError GET_FILE_RSP_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK.getCode(), 55, 55, "get_file_rsp_network_error");
    public static final CloudKitError GET_FILE_RSP_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 56, 56, "get_file_rsp_null");
    public static final CloudKitError GET_LAST_SLICE_RULE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 57, 57, "get_last_slice_rule_fail");
    public static final CloudKitError GET_SECOND_SWITCH_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 58, 58, "get_second_switch_fail");
    public static final CloudKitError GET_SPACE_INFO_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 59, 59, "get_space_info_error");
    public static final CloudKitError GET_SPACE_INFO_IS_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 60, 60, "get_space_info_is_null");
    public static final CloudKitError IO_FILE_APPLY_SPACE_DATA_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 61, 61, "io_file_apply_space_data_null");
    public static final CloudKitError IO_FILE_APPLY_SPACE_RSP_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 62, 62, "io_file_apply_space_rsp_error");
    public static final CloudKitError IO_FILE_APPLY_SPACE_SPACEAPPLY_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 63, 63, "io_file_apply_space_spaceapply_null");
    public static final CloudKitError IO_FILE_EXIST_RSP_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 64, 64, "io_file_exist_rsp_error");
    public static final CloudKitError IO_FILE_EXIST_RSP_NULL_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 65, 65, "io_file_exist_rsp_null_error");
    public static final CloudKitError IO_QUERY_EXCEPTION_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 66, 66, "io_query_exception_error");
    public static final CloudKitError IO_REPEAT_FILE_TRANSFER_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 67, 67, "io_repeat_file_transfer_error");
    public static final CloudKitError NO_ERROR = new CloudKitError(CloudBizError.SUCCESS.getCode(), 0, 0, "success");
    public static final CloudKitError PREPARE_UPLOAD_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 68, 68, "prepare_upload_fail");
    public static final CloudKitError PREPARE_UPLOAD_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK.getCode(), 69, 69, "prepare_upload_network_error");
    public static final CloudKitError READ_FILE_SIZE = new CloudKitError(CloudBizError.FAIL.getCode(), 70, 70, "read_file_size");
    public static final CloudKitError REPORT_OFFLINE_ERROR = new CloudKitError(CloudBizError.FAIL.getCode(), 71, 71, "report_offline_error");
    public static final CloudKitError RSP_SPACE_ID_EMPTY = new CloudKitError(CloudBizError.FAIL.getCode(), 72, 72, "rsp_space_id_empty");
    public static final CloudKitError SET_SECOND_SWITCH_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 73, 73, "set_second_switch_fail");
    public static final CloudKitError SET_SECOND_SWITCH_NOT_SUPPORT_FAIL = new CloudKitError(CloudBizError.SWITCH_NOT_SUPPORT.getCode(), 74, 74, "set_second_switch_not_support_fail");
    public static final CloudKitError SET_SECOND_SWITCH_PRAM_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 75, 75, "set_second_switch_pram_fail");
    public static final CloudKitError SET_SWITCH_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 76, 76, "set_switch_fail");
    public static final CloudKitError STOP_DOWNLOAD_LIMIT = new CloudKitError(CloudBizError.LIMIT_STOP.getCode(), 77, 77, "stop_download_limit");
    public static final CloudKitError STOP_DOWNLOAD_MANUAL = new CloudKitError(CloudBizError.MANUAL_STOP.getCode(), 78, 78, "stop_download_manual");
    public static final CloudKitError STOP_UPLOAD_LIMIT = new CloudKitError(CloudBizError.LIMIT_STOP.getCode(), 79, 79, "stop_upload_limit");
    public static final CloudKitError STOP_UPLOAD_MANUAL = new CloudKitError(CloudBizError.MANUAL_STOP.getCode(), 80, 80, "stop_upload_manual");
    public static final CloudKitError SWITCH_CLOUD_DISABLE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 81, 81, "switch_cloud_disable_fail");
    public static final CloudKitError SWITCH_GET_VERSION_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 82, 82, "switch_get_version_fail");
    public static final CloudKitError SWITCH_NOT_SUPPORT_FAIL = new CloudKitError(CloudBizError.SWITCH_NOT_SUPPORT.getCode(), 83, 83, "switch_not_support_fail");
    public static final CloudKitError SWITCH_REGION_NOT_SUPPORT_FAIL = new CloudKitError(CloudBizError.SWITCH_NOT_SUPPORT.getCode(), 84, 84, "switch_region_not_support_fail");
    public static final CloudKitError SWITCH_RESPONSE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 85, 85, "switch_response_fail");
    public static final CloudKitError UPLOAD_BIG_FILE_ABORT_SLICE = new CloudKitError(CloudBizError.FAIL.getCode(), 86, 86, "upload_big_file_abort_slice");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 87, 87, "upload_big_file_complete_fail");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK.getCode(), 88, 88, "upload_big_file_complete_network_error");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_RSP_NULL = new CloudKitError(CloudBizError.FAIL.getCode(), 89, 89, "upload_big_file_complete_rsp_null");
    public static final CloudKitError UPLOAD_BIG_FILE_COMPLETE_URL_EMPTY = new CloudKitError(CloudBizError.FAIL.getCode(), 90, 90, "upload_big_file_complete_url_empty");
    public static final CloudKitError UPLOAD_BIG_FILE_GET_MD5_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 91, 91, "upload_big_file_get_md5_fail");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 92, 92, "upload_big_file_init_fail");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK.getCode(), 93, 93, "upload_big_file_init_network_error");
    public static final CloudKitError UPLOAD_BIG_FILE_INIT_RSP_EMPTY = new CloudKitError(CloudBizError.FAIL.getCode(), 94, 94, "upload_big_file_init_rsp_empty");
    public static final CloudKitError UPLOAD_BIG_FILE_IO_URL_EMPTY = new CloudKitError(CloudBizError.FAIL.getCode(), 95, 95, "upload_big_file_io_url_empty");
    public static final CloudKitError UPLOAD_BIG_FILE_LAST_SLICE_FUTURE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 96, 96, "upload_big_file_last_slice_future_fail");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 97, 97, "upload_big_file_slice_fail");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_FUTURE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 98, 98, "upload_big_file_slice_future_fail");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK.getCode(), 99, 99, "upload_big_file_slice_network_error");
    public static final CloudKitError UPLOAD_BIG_FILE_SLICE_SIZE_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 100, 100, "upload_big_file_slice_size_fail");
    public static final CloudKitError UPLOAD_BIG_FILE_STOP_SLICE = new CloudKitError(CloudBizError.FAIL.getCode(), 101, 101, "upload_big_file_stop_slice");
    public static final CloudKitError UPLOAD_CLOUD_IGNORE_SPACE_ID_EMPTY = new CloudKitError(CloudBizError.FAIL.getCode(), 102, 102, "upload_cloud_ignore_space_id_empty");
    public static final CloudKitError UPLOAD_EXCEED_LIMIT = new CloudKitError(CloudBizError.LIMIT_STOP.getCode(), 103, 103, "upload_exceed_limit");
    public static final CloudKitError UPLOAD_NOT_FIND_LOCAL_FILE = new CloudKitError(CloudBizError.NO_FIND_LOCAL_FILE.getCode(), 104, 104, "upload_not_find_local_file");
    public static final CloudKitError UPLOAD_NO_CLOUD_SPACE = new CloudKitError(CloudBizError.FAIL.getCode(), 105, 105, "upload_no_cloud_space");
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(CloudBizError.FAIL.getCode(), 106, 106, "upload_small_file_rsp_fail");
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_ID_EMPTY = new CloudKitError(CloudBizError.FAIL.getCode(), 107, 107, "upload_small_file_rsp_id_empty");
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK.getCode(), 108, 108, "upload_small_file_rsp_network_error");
    public static final CloudKitError NOT_LOGIN = new CloudKitError(CloudBizError.FAIL.getCode(), 10000, 10000, "not login");

    private int bizErrorCode;
    private int bizSubErrorCode;
    private int innerErrorCode;
    private String errorMsg;
    private int subServerErrorCode;
    private String serverErrorMsg;
    private long freeSpace;
    private long delayRetryTime;

    public CloudKitError(int bizErrorCode, int bizSubErrorCode, int innerErrorCode, String errorMsg) {
        this.bizErrorCode = bizErrorCode;
        this.bizSubErrorCode = bizSubErrorCode;
        this.innerErrorCode = innerErrorCode;
        this.errorMsg = errorMsg;
    }

    protected CloudKitError(Parcel in) {
        bizErrorCode = in.readInt();
        bizSubErrorCode = in.readInt();
        innerErrorCode = in.readInt();
        errorMsg = in.readString();
        subServerErrorCode = in.readInt();
        serverErrorMsg = in.readString();
        freeSpace = in.readLong();
        delayRetryTime = in.readLong();
    }

    private CloudKitError copy() {
        CloudKitError error = new CloudKitError(bizErrorCode, bizSubErrorCode, innerErrorCode, errorMsg);
        error.subServerErrorCode = subServerErrorCode;
        error.serverErrorMsg = serverErrorMsg;
        error.freeSpace = freeSpace;
        error.delayRetryTime = delayRetryTime;
        return error;
    }

    public static CloudKitError createSuccess() {
        return NO_ERROR.copy();
    }

    public static CloudKitError createSuccess(String msg) {
        CloudKitError error = NO_ERROR.copy();
        error.errorMsg = msg;
        return error;
    }

    public static CloudKitError createNotLoginError() {
        return NOT_LOGIN.copy();
    }

    public static CloudKitError createByFormat(CloudKitError template, Object... args) {
        CloudKitError error = template.copy();
        StringBuilder msg = new StringBuilder(String.valueOf(template.errorMsg));
        if (args != null) {
            for (Object arg : args) {
                msg.append(' ').append(arg);
            }
        }
        error.errorMsg = msg.toString();
        return error;
    }

    public static CloudKitError createByTemplate(CloudKitError template) {
        return template.copy();
    }

    /** A stop error that carries the code of the stop's cause as its sub code. */
    public static CloudKitError createStopError(CloudKitError template, int errorCode) {
        CloudKitError error = template.copy();
        error.bizSubErrorCode = errorCode;
        return error;
    }

    public static void setServerRspInfo(CloudKitError error, CloudBaseResponse<?> response) {
        if (error == null || response == null) {
            return;
        }
        error.subServerErrorCode = response.code;
        error.serverErrorMsg = response.errmsg;
        error.delayRetryTime = response.delayRetryTime;
    }

    public boolean isSuccess() {
        return bizErrorCode == CloudBizError.SUCCESS.getCode();
    }

    public int getBizErrorCode() {
        return bizErrorCode;
    }

    public int getBizSubErrorCode() {
        return bizSubErrorCode;
    }

    public int getInnerErrorCode() {
        return innerErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getSubServerErrorCode() {
        return subServerErrorCode;
    }

    public void setSubServerErrorCode(int subServerErrorCode) {
        this.subServerErrorCode = subServerErrorCode;
    }

    public String getServerErrorMsg() {
        return serverErrorMsg;
    }

    /** The cloud space left, when an upload found it too small. */
    /** How long the server asked to wait before a retry, in ms (0: not given). */
    public long getDelayRetryTime() {
        return delayRetryTime;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bizErrorCode);
        dest.writeInt(bizSubErrorCode);
        dest.writeInt(innerErrorCode);
        dest.writeString(errorMsg);
        dest.writeInt(subServerErrorCode);
        dest.writeString(serverErrorMsg);
        dest.writeLong(freeSpace);
        dest.writeLong(delayRetryTime);
    }

    public static final Creator<CloudKitError> CREATOR = new Creator<CloudKitError>() {
        @Override
        public CloudKitError createFromParcel(Parcel in) {
            return new CloudKitError(in);
        }

        @Override
        public CloudKitError[] newArray(int size) {
            return new CloudKitError[size];
        }
    };

    @Override
    public String toString() {
        return "CloudKitError{bizErrorCode=" + bizErrorCode + ", bizSubErrorCode=" + bizSubErrorCode
                + ", innerErrorCode=" + innerErrorCode + ", errorMsg='" + errorMsg + "'"
                + ", subServerErrorCode=" + subServerErrorCode + ", serverErrorMsg='" + serverErrorMsg + "'}";
    }
}
