/*
 * Numeric codes and strings kept in the record database: deletion, privacy, dirty and local-edit
 * flags, backup and sync states, audio MIME types and file extensions. Because these values end up
 * in or are compared with saved rows, changing one changes the meaning of data already stored.
 */
package com.renlano.common.constant;

/**
 *
 * Constant Class about record db <br>
 * <br>
 *
 */
public class RecordConstant {
    public static final int RECORD_NORMAL = 0; // normal record
    public static final int RECORD_DELETED = 1; // record deleted by user

    /**
     * RECORD_PRIVATE_NORMAL shares the value 0 with RECORD_NORMAL but describes a separate state,
     * so compare each only with its own group.
     */
    public static final int RECORD_PRIVATE_NORMAL = 0; // normal record
    public static final int RECORD_PRIVETE_ENCRYPT = 1; // encrypted record

    // record file dirty type
    public static final int RECORD_NOT_DIRTY = 0;
    /**
     * The values also work as bit flags: FILE_AND_MEGA is 3, the bitwise OR of MEGA_ONLY (1) and
     * FILE_ONLY (2).
     */
    public static final int RECORD_DIRTY_MEGA_ONLY = 1;
    public static final int RECORD_DIRTY_FILE_ONLY = 2;
    public static final int RECORD_DIRTY_FILE_AND_MEGA = 3;

    // local edit status
    public static final int LOCAL_EDITING = 1;
    /**
     * Editing is 1 and complete is 0, so 0 means the edit has finished.
     */
    public static final int LOCAL_EDIT_COMPLET = 0;

    public static final int RECORD_BACKUP_STATE_DEFAULT = 0;
    public static final int RECORD_BACKUP_STATE_ADDED = 1;
    public static final int RECORD_BACKUP_STATE_MODIFIED = 2;
    public static final int RECORD_BACKUP_STATE_DELETED = 3;
    public static final int RECORD_BACKUP_STATE_SYNCDELETED = 4;

    public static final String MIMETYPE_RAW = "audio/raw";
    public static final String MIMETYPE_WAV = "audio/x-wav";
    public static final String MIMETYPE_MP3 = "audio/mpeg";
    public static final String MIMETYPE_3GPP = "audio/3gpp";
    public static final String MIMETYPE_AMR = "audio/amr";
    public static final String MIMETYPE_AMR_WB = "audio/amr-wb";
    public static final String MIMETYPE_AAC = "audio/aac";
    public static final String MIMETYPE_AAC_ADTS = "audio/aac-adts";

    /**
     * POSTFIX_POINT_AMR includes the dot, and the other POSTFIX values do not. Add "." before
     * those when building a file name.
     */
    public static final String POSTFIX_POINT_AMR = ".amr";
    public static final String POSTFIX_AMR = "amr";
    public static final String POSTFIX_WAV = "wav";
    public static final String POSTFIX_MP3 = "mp3";

    public static final int AAC_FRAME_DURATION = 23;

    /**
     * These sync types are a separate field from the statuses below, even though 0 and 1 also
     * appear there as SYNC_STATUS_DEFAULT and SYNC_STATUS_BACKUP_START.
     */
    public static final int SYNC_TYPE_BACKUP = 0;
    public static final int SYNC_TYPE_RECOVERY = 1;

    /**
     * Backup statuses run from 0 to 7 and recovery statuses from 51 to 59. The ranges do not
     * overlap, so a single status value shows which direction it belongs to, and 0 is the shared
     * default.
     */
    public static final int SYNC_STATUS_DEFAULT = 0;
    public static final int SYNC_STATUS_BACKUP_START = 1;
    public static final int SYNC_STATUS_BACKUPING_FILE = 2;

    public static final int SYNC_STATUS_BACKUP_FILE_SUC = 3;
    public static final int SYNC_STATUS_BACKUP_FILE_FAILED = 4;

    public static final int SYNC_STATUS_LOCALLY_EXISTS_METADATA = 5;

    public static final int SYNC_STATUS_BACKUP_MEGADATA_SUC = 6;
    public static final int SYNC_STATUS_BACKUP_MEGADATA_FAILED = 7;

    public static final int SYNC_STATUS_RECOVERY_START = 51;
    public static final int SYNC_STATUS_RECOVERYING_MEGADATA = 52;
    public static final int SYNC_STATUS_RECOVERY_MEGADATA_SUC = 53;
    public static final int SYNC_STATUS_RECOVERY_MEGADATA_FAILED = 54;
    public static final int SYNC_STATUS_RECOVERYING_FILE = 55;
    public static final int SYNC_STATUS_RECOVERY_FILE_SUC = 56;
    public static final int SYNC_STATUS_RECOVERY_FILE_FAILED = 57;

    public static final int SYNC_STATUS_RECOVERY_MOVING_FILE = 58;
    public static final int SYNC_STATUS_RECOVERY_FILE_JUMP = 59;
}
