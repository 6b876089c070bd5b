/*
 * Defines the table names, column names, MIME types and content URIs of the recorder's
 * ContentProvider, plus the default projection for record queries. The provider authority is
 * derived once, at class load: the package name comes from RecorderFlavor, then AUTHORITY and
 * CONTENT_AUTHORITY are built from it through LogUtil. The nested Uri holder classes call
 * getContentUri or getContentUriWithId, which put CONTENT_AUTHORITY before a path, so every URI
 * here shares that one authority. The column classes only hold name strings.
 */
package com.renlano.common.constant;

import util.LogUtil;

import android.net.Uri;

import storage.RecorderFlavor;

public class DatabaseConstant {

    public static final String TABLE_NAME_RECORDER = "records";
    public static final String TABLE_NAME_STATUS = "status";
    public static final String PATH_CONVERT = "convert";
    public static final String TABLE_NAME_CONVERT_TEMP = "convert_temp";
    public static final String TABLE_NAME_CONVERT = "convert";
    public static final String TABLE_NAME_RECORDER_TMP = "records_tmp";

    public static final String PATH_UPLOAD = "upload";
    public static final String TABLE_NAME_UPLOAD = "upload";

    /**
     * Static fields initialize top to bottom, so PACKAGE_NAME, AUTHORITY and CONTENT_AUTHORITY
     * must keep this order. Moving CONTENT_AUTHORITY above AUTHORITY would make it read AUTHORITY
     * while that is still null. The RecorderFlavor lookup runs once, when this class is first
     * used.
     */
    public static final String PACKAGE_NAME = RecorderFlavor.getInstance().getPackageName();
    /**
     * Changing this value changes every URI built below, including those in the nested holder
     * classes.
     */
    public static final String AUTHORITY = LogUtil.concat(PACKAGE_NAME, ".provider");
    public static final String ROOT = "recorderrecord";
    private static final String PATH_RECORD = "records";
    private static final String CONTENT_AUTHORITY = LogUtil.concat("content://", AUTHORITY);

    private static final String PATH_STATUS = "status";
    /**
     * These follow Android's "vnd.android.cursor.dir/" MIME form for a set of rows, with one type
     * per URI path: records, status, convert and upload.
     */
    public static final String PROVIDER_RECORD_TYPE = "vnd.android.cursor.dir/" + PATH_RECORD;
    public static final String PROVIDER_STATUS_TYPE = "vnd.android.cursor.dir/" + PATH_STATUS;
    public static final String PROVIDER_CONVERT_TYPE = "vnd.android.cursor.dir/" + PATH_CONVERT;
    public static final String PROVIDER_UPLOAD_TYPE = "vnd.android.cursor.dir/" + PATH_UPLOAD;
    /**
     * This is an SQL expression, not a column name. SQLite's || joins relative_path and
     * display_name, so a row with relative_path "Music/Recordings/" and display_name "a.mp3"
     * yields "Music/Recordings/a.mp3".
     */
    public static final String CONCAT_PROJECTION_STRING =
            RecorderColumn.COLUMN_NAME_RELATIVE_PATH + " || " +
                    RecorderColumn.COLUMN_NAME_DISPLAY_NAME;
    /**
     * These 33 columns come back in this order in cursors queried with this projection, and code
     * that reads columns by position depends on that order. Of the 36 RecorderColumn names, only
     * sys_version, file_checkPayload and key_id are left out.
     */
    private static final String[] RECORD_PROJECTION = new String[]{
            RecorderColumn.COLUMN_NAME_ID,
            RecorderColumn.COLUMN_NAME_UUID,
            RecorderColumn.COLUMN_NAME_DATA,
            RecorderColumn.COLUMN_NAME_SIZE,
            RecorderColumn.COLUMN_NAME_DISPLAY_NAME,
            RecorderColumn.COLUMN_NAME_MIMETYPE,
            RecorderColumn.COLUMN_NAME_DATE_CREATED,
            RecorderColumn.COLUMN_NAME_DATE_MODIFIED,
            RecorderColumn.COLUMN_NAME_RECORD_TYPE,
            RecorderColumn.COLUMN_NAME_MARK_DATA,
            RecorderColumn.COLUMN_NAME_AMP_DATA,
            RecorderColumn.COLUMN_NAME_DURATION,
            RecorderColumn.COLUMN_NAME_BUCKET_ID,
            RecorderColumn.COLUMN_NAME_BUCKET_DISPLAY_NAME,
            RecorderColumn.COLUMN_NAME_DIRTY,
            RecorderColumn.COLUMN_NAME_DELETE,
            RecorderColumn.COLUMN_NAME_MD5,
            RecorderColumn.COLUMN_NAME_FILE_ID,
            RecorderColumn.COLUMN_NAME_GLOBAL_ID,
            RecorderColumn.COLUMN_NAME_SYNC_TYPE,
            RecorderColumn.COLUMN_NAME_SYNC_UPLOAD_STATUS,
            RecorderColumn.COLOUM_NAME_SYNC_DOWNLOAD_STATUS,
            RecorderColumn.COLUMN_NAME_ERROR_CODE,
            RecorderColumn.COLUMN_NAME_LEVEL,
            RecorderColumn.COLUMN_NAME_LOCAL_EDIT_STATUS,
            RecorderColumn.COLUMN_NAME_SYNC_DATE,
            RecorderColumn.COLUMN_NAME_FAIL_COUNT,
            RecorderColumn.COLUMN_NAME_LAST_FAIL_TIME,
            RecorderColumn.COLUMN_NAME_RELATIVE_PATH,
            RecorderColumn.COLUMN_NAME_AMP_FILE_PATH,
            RecorderColumn.COLUMN_NAME_PRIVATE_STATUS,
            RecorderColumn.COLUMN_NAME_MIGRATE_STATUS,
            RecorderColumn.COLUMN_NAME_IS_MARKLIST_SHOWING
    };
    /**
     * Used as a URI path in ConvertUri, giving a URI under the same authority that has no matching
     * PROVIDER_*_TYPE.
     */
    public static final String OBSERVER_CONVERT_COMPLETE = "observer_convert_complete";

    public static class ConvertColumn {
        public static final String _ID = "_id";
        public static final String RECORD_ID = "record_id";
        public static final String COMPLETE_STATUS = "complete_status";
        public static final String CONVERT_STATUS = "convert_status";
        public static final String TASKID = "taskId";
        public static final String MEDIA_PATH = "media_path";

        public static final String CONVERT_TEXTFILE_PATH = "convert_textfile_path";
        public static final String PART_COUNT = "part_count";
        public static final String CHUNK_NAME = "chunk_name";
        public static final String VERSION = "version";

        public static final String SERVER_PLAN_CODE = "server_plan_code";
        public static final String HISTORY_ROLENAME = "history_role_name";

        public static final String UPLOAD_REQUEST_ID = "upload_request_id";
        public static final String UPLOAD_KEY = "upload_key";
        public static final String UPLOAD_ALL_URL = "upload_all_url";
        public static final String UPLOAD_STATUS = "upload_status";
        public static final String CAN_SHOW_SPEAKER_ROLE = "can_show_speaker_role";

        public static final String ONLY_ID = "only_id";
        public static final String SPEAKER_ROLE_HAS_FIRSTSHOW = "speaker_role_has_firstshow";
        public static final String SPEAKER_ROLE_ISSHOWING = "speaker_role_isshowing";
        public static final String SPEAKER_ROLE_ORIGINAL_NUMBER = "speaker_role_original_number";
    }

    public static class StatusColumn {
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_STATUS = "status";
        public static final String COLUMN_NAME_TYPE = "type";
    }

    /**
     * Several constants differ from their values: COLUMN_NAME_DATE_CREATED is "date_added",
     * COLUMN_NAME_DELETE is "deleted" and COLUMN_NAME_LOCAL_EDIT_STATUS is "editStatus".
     * Hand-written SQL must use the values.
     */
    public static class RecorderColumn {
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_UUID = "uuid";
        public static final String COLUMN_NAME_DATA = "_data";
        public static final String COLUMN_NAME_SIZE = "size";
        public static final String COLUMN_NAME_DISPLAY_NAME = "display_name";
        public static final String COLUMN_NAME_MIMETYPE = "mime_type";
        public static final String COLUMN_NAME_DATE_CREATED = "date_added";
        public static final String COLUMN_NAME_DATE_MODIFIED = "date_modified";
        public static final String COLUMN_NAME_RECORD_TYPE = "record_type";
        public static final String COLUMN_NAME_MARK_DATA = "mark_data";
        public static final String COLUMN_NAME_AMP_DATA = "amplitude_data";
        public static final String COLUMN_NAME_DURATION = "duration";
        public static final String COLUMN_NAME_BUCKET_ID = "bucket_id";
        public static final String COLUMN_NAME_BUCKET_DISPLAY_NAME = "bucket_display_name";
        public static final String COLUMN_NAME_DIRTY = "dirty";
        public static final String COLUMN_NAME_DELETE = "deleted";
        public static final String COLUMN_NAME_MD5 = "md5";
        public static final String COLUMN_NAME_FILE_ID = "file_id";
        public static final String COLUMN_NAME_GLOBAL_ID = "global_id";
        public static final String COLUMN_NAME_LEVEL = "level";
        public static final String COLUMN_NAME_LOCAL_EDIT_STATUS = "editStatus";
        public static final String COLUMN_NAME_PRIVATE_STATUS = "private_status";
        public static final String COLUMN_NAME_MIGRATE_STATUS = "migrate_status";
        public static final String COLUMN_NAME_IS_MARKLIST_SHOWING = "is_marklist_showing";

        public static final String COLUMN_NAME_CLOUD_SYS_VERSION = "sys_version";
        public static final String COLUMN_NAME_CLOUD_CHECK_PAYLOAD = "file_checkPayload";

        /**
         * Like the two cloud columns above it, this column is not in RECORD_PROJECTION, so queries
         * with the default projection never return it.
         */
        public static final String COLUMN_NAME_RECORD_KEY_ID_FOR_OHTER_TABLE = "key_id";

        public static final String COLUMN_NAME_SYNC_DATE = "sync_date";        //sync time
        public static final String COLUMN_NAME_SYNC_TYPE = "sync_type";        //last sync type :backup or recovery
        public static final String COLUMN_NAME_SYNC_UPLOAD_STATUS = "sync_upload_status";    //sync upload status
        public static final String COLOUM_NAME_SYNC_DOWNLOAD_STATUS = "sync_download_status"; //sync down status
        public static final String COLUMN_NAME_ERROR_CODE = "error_code";      //sync error code
        public static final String COLUMN_NAME_FAIL_COUNT = "failed_count";    //sync failure times
        public static final String COLUMN_NAME_LAST_FAIL_TIME = "last_failed_time";  //sync last failure time
        public static final String COLUMN_NAME_RELATIVE_PATH = "relative_path";
        public static final String COLUMN_NAME_AMP_FILE_PATH = "amp_file_path";
    }

    /**
     * RECORD_CONTENT_URI and STATUS_CONTENT_URI are built when this class is first used. Building
     * them first loads DatabaseConstant, so CONTENT_AUTHORITY is already set.
     */
    public static final class RecordUri {

        public static final Uri RECORD_CONTENT_URI = getContentUri(PATH_RECORD);
        public static final Uri STATUS_CONTENT_URI = getContentUri(PATH_STATUS);
        public static final String NO_NOTIFY_KEY = "nonotify";
        public static final String NO_NOTIFY_VALUE = "1";

        /**
         * The row id becomes the last path segment, placed after "/records/".
         * getAppnedStatusContentUri does the same under "status".
         */
        public static Uri getAppnedRecordContentUri(long id) {
            return getContentUriWithId(PATH_RECORD, id);
        }

        public static Uri getAppnedStatusContentUri(long id) {
            return getContentUriWithId(PATH_STATUS, id);
        }
    }

    public static final class ConvertUri {
        public static final Uri CONVERT_CONTENT_URI = getContentUri(PATH_CONVERT);
        /**
         * This and CONVERT_CONTENT_URI share the authority but differ in path:
         * "observer_convert_complete" versus "convert".
         */
        public static final Uri CONVERT_COMPLETE_OBSERVER_URI = getContentUri(OBSERVER_CONVERT_COMPLETE);
    }

    public static final class UploadUri {
        public static final Uri UPLOAD_CONTENT_URI = getContentUri(PATH_UPLOAD);
    }

    public static class UploadColumn {
        public static final String _ID = "_id";
        public static final String UPLOAD_URL = "upload_url";
        public static final String UPLOAD_SEQ_NUM = "sequence_num";
        public static final String UPLOAD_FILE_RANG_START = "file_rang_start";
        public static final String UPLOAD_FILE_RANG_END = "file_rang_end";
        public static final String UPLOAD_ETAG = "etag";
        public static final String ONLY_ID = "only_id";

    }

    public static final class KeyWordUri {
        /**
         * The "key_word" path is written inline here; this class has no table-name or MIME
         * constant for it.
         */
        public static final Uri KEY_WORD_URI = getContentUri("key_word");
    }

    /**
     * LogUtil.appendAll receives the authority, "/", the path and a trailing "/" in that order.
     * The id is then appended through StringBuilder.append(long) and the text is parsed. A
     * negative id such as -1 keeps its minus sign in the last segment.
     */
    private static Uri getAppnedContentUri(String path, long id) {
        StringBuilder builder = new StringBuilder();
        LogUtil.appendAll(builder, CONTENT_AUTHORITY, "/", path, "/");
        return Uri.parse(builder.append(id).toString());
    }

    /**
     * The public entry for URIs with an id; it only forwards to getAppnedContentUri.
     */
    public static Uri getContentUriWithId(String path, long id) {
        return getAppnedContentUri(path, id);
    }

    /**
     * Uses plain concatenation, so getContentUri("status") gives CONTENT_AUTHORITY followed by
     * "/status" with no trailing slash. A null path would become the text "null".
     */
    public static Uri getContentUri(String path) {
        return Uri.parse(CONTENT_AUTHORITY + "/" + path);
    }

    /**
     * Returns the shared array itself, not a copy. A caller that writes into it changes the
     * projection for every later caller.
     */
    public static String[] getRecordProjection() {
        return RECORD_PROJECTION;
    }
}
