/*
 * Defines the integer result codes used by cloud sync. Success, failure, network and cancel come
 * from CloudBizError. Local states and precondition failures sit in the 44000 range, and device
 * conditions in the 46000 range. Server and metadata validation codes follow, with two arrays
 * grouping the codes treated as retryable server errors and as server rate limiting.
 */
package com.milelia.cloudkit.sync.bean.constant;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudBizError;

/**
 * 同步错误码
 */
public class SyncErrorCode {
    /**
     * Codes read from CloudBizError are set when the class initializes, not at compile time.
     * Unlike the literal codes, they cannot serve as switch case labels.
     */
    public static final int RESULT_SUCCESS = CloudBizError.SUCCESS.getCode();

    /* 其他错误 */
    public static final int RESULT_FAIL = CloudBizError.FAIL.getCode();
    public static final int RESULT_NETWORK_ERROR = CloudBizError.NETWORK.getCode();
    /**
     * The two UI states share the 44000 range with the error codes below, so a value in this range
     * is not necessarily a failure.
     */
    public static final int UI_STATE_QUERYING = 44000;
    public static final int UI_STATE_SYNCING = 44001;

    public static final int RESULT_PERMISSION_DENIED = 44100;
    public static final int RESULT_NETWORK_NO_CONNECT = 44101;
    public static final int RESULT_NETWORK_TYPE_MISMATCH = 44102;
    public static final int RESULT_SWITCH_CLOSE = 44103;
    public static final int RESULT_SWITCH_ERROR = 44104;
    public static final int RESULT_LOCAL_INSUFFICIENT_SPACE = 44109;

    /* 特殊错误 */
    public static final int RESULT_NOT_LOGIN = 100003;
    public static final int RESULT_AUTH_ERROR = 403;
    public static final int RESULT_SERVER_LIMIT_DURATION = 100001;

    /**
     * This code and the server limit duration code are grouped in SERVER_LIMITING_ERROR_CODE,
     * together with the unnamed values 100000 and 100002.
     */
    public static final int RESULT_REQUEST_TOO_FREQUENT = 429;

    public static final int RESULT_INSUFFICIENT_SPACE = 9530;
    public static final int RESULT_CANCEL = CloudBizError.MANUAL_STOP.getCode();
    public static final int RESULT_IO_SERVER_ERROR = 9500;
    public static final int RESULT_DATA_COLD_STANDBY = 423;
    public static final int RESULT_IO_SAVE_FILE_ERROR = 9521;
    public static final int RESULT_IO_SERVER_TIMEOUT = 9504;

    // 白名单错误码
    public static final int[] CAN_TRY_SERVER_ERROR_CODE = new int[] {
            RESULT_IO_SERVER_ERROR, RESULT_IO_SERVER_TIMEOUT, RESULT_IO_SAVE_FILE_ERROR,
            SyncErrorCode.RESULT_METADATA_LIMIT_ERROR, SyncErrorCode.RESULT_METADATA_INNER_ERROR,
            SyncErrorCode.RESULT_METADATA_MIGRATION_ERROR
    };
    // 服务端限流错误码
    public static final int[] SERVER_LIMITING_ERROR_CODE = new int[] {
            RESULT_REQUEST_TOO_FREQUENT, RESULT_SERVER_LIMIT_DURATION, 100000, 100002
    };

    /* meta data错误码 */
    public static final int RESULT_METADATA_LIMIT_ERROR = 1001;
    /**
     * These metadata codes are compile-time constants. The retry array above names them through
     * the class qualifier before they are declared, and still receives 1001 to 1003 rather than
     * zeros.
     */
    public static final int RESULT_METADATA_INNER_ERROR = 1002;
    public static final int RESULT_METADATA_MIGRATION_ERROR = 1003;

    // 省电模式
    public static final int RESULT_POWER_SAVING_MODE = 46000;
    // 低电量
    public static final int RESULT_LOW_BATTERY = 46001;
    // 低电量充电中
    public static final int RESULT_LOW_BATTERY_CHARGING = 46002;
    // 温度过高
    public static final int RESULT_TEMPERATURE_HIGH = 46003;

    /* 元数据校验错误 */
    public static final int OPERATOR_TYPE_ISNULL = 1107;
    public static final int RECORDTYPE_NOTMATCH = 1103;
    public static final int RECORD_FIELDS_FORMAT_ERROR = 1114;


    /**
     * 如果待同步资源本地文件不存在，上传失败,文件大小校验不通过
     */
    public static final int ERROR_RECORD_FILE_UPLOAD_EXPIRED = 1108;
    public static final int ERROR_FILE_UPLOAD_NOTMATCH = 1109;
    public static final int ERROR_DATA_TYPE_NOTMATCH = 1110;
    public static final int ERROR_FIELDS_NULL = 1111;
    public static final int SYS_VERSION_ISNULL = 1104;

    public static final int ERROR_SAME_SYS_RECORD_ID = 1200; // 存在同sysRecordId记录错误
    public static final int ERROR_SYS_RECORD_ID_NOT_FOUND = 1201;
    public static final int ERROR_RECORD_NEED_FETCH = 1202; // 该错误触发拉取下来的metadata数据比本地数据新

    // 备份提交资料时未提交uniqueId，在uniqueId非法场景，需携带sysRecordId才能新增成功，
    public static final int BACK_UP_ERROR_UNIQUEID_IS_NULL = 1203;

    // 备份新增资料时资料已存在,需携带sysRecordId才能修改成功
    public static final int BACK_UP_ERROR_UNIQUEID_EXIST = 1204;

}
