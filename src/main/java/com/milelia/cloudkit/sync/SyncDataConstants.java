/*
 * Holds the constants shared by the recorder's cloud sync: protocol and record-type versions,
 * module and zone names, the operator types that the backup handler switches on, a privacy URL, a
 * metadata type name, an XOR key and record status codes.
 */
package com.milelia.cloudkit.sync;

import com.renlano.base.utils.XORUtil;

/**
 * Constants for cloud sync
 */
public class SyncDataConstants {
    public static final long PROTOCOL_VERSION = 0;
    public static final int RECORD_TYPE_VERSION = 0;
    public static final String MODULE_RECORDER = "recordData";
    public static final String ZONE_RECORDER = "recordData";
    public static final String ZONE_CONFIG = "config";
    /**
     * The backup handler's switch compares server operator types against these exact strings, so
     * any other value goes to its default branch.
     */
    public static final String OPERATOR_TYPE_CREATE = "create";
    public static final String OPERATOR_TYPE_REPLACE = "replace";
    public static final String OPERATOR_TYPE_MODIFY = "modify";
    public static final String OPERATOR_TYPE_DELETE = "deleteAndReplace";
    public static final String OPERATOR_TYPE_RECYCLE = "recycleAndReplace";
    public static final String OPERATOR_TYPE_RESUME = "resumeAndReplace";

    /**
     * The fixed query string is appended to whatever XORUtil returns for its arguments; the key
     * passed here is 3, the same value as XOR_KEY.
     */
    public static final String CLOUD_PRIVACY_URL = XORUtil.enOrDecrypt("", 3)
            + "?new_open=true&BRAND-SHOW-TYPE=1&OCLOUD-LANG=en_US&OCLOUD-EXP=true";

    public static final String META_DATA_TYPE_RECORD = "item_info";

    public static final int XOR_KEY = 3;

    public static final int SYS_STATUS_NORMAL = 0;
    public static final int SYS_STATUS_DELETED = 1;
    public static final int SYS_STATUS_RECYCLE = 2;

    public static class RecordTypeVersion {
        public static final int VERSION_DEFAULT = 0;
    }


}
