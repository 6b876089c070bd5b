/*
 * Builds a media file record from the row an Android Cursor currently points at, filling fields
 * from columns looked up by name. The constructor never moves the cursor, so the caller must
 * position it first. queryType 1 reads a small column set and reads relative_path and
 * owner_package_name only when RecordStorageUtil reports support for them. queryType 2 reads a
 * larger set that adds uuid, record type, dirty and deleted flags, sync status and version
 * columns. Any column missing from the cursor is skipped, so its field keeps its default of 0,
 * false or null.
 */
package app.media

import android.database.Cursor
import storage.RecordStorageUtil

/**
 * queryType picks one of two column layouts. The branches differ in the column names used for size
 * and display name, in which fields they fill, and in how relative_path is gated.
 */
class MediaFileRecord(cursor: Cursor, queryType: Int) {
    var id: Long = 0
    /**
     * Filled only from the uuid column under queryType 2; stays null for queryType 1.
     */
    var uuid: String? = null
    var size: Long = 0
    var displayName: String? = null
    var mimeType: String? = null
    var dateAdded: Long = 0
    var dateModified: Long = 0
    /**
     * Filled only under queryType 2 from record_type; a queryType 1 record keeps 0.
     */
    var recordType = 0
    var duration: Long = 0
    /**
     * dirty through lastFailedTime, as well as privateStatus, marklistShowing, sysVersion and
     * fileCheckPayload, are read only in the queryType 2 branch, so queryType 1 records leave them
     * at their defaults.
     */
    var dirty = 0
    var deleted = false
    var md5: String? = null
    var fileId: String? = null
    var globalId: String? = null
    var syncType = 0
    var syncUploadStatus = 0
    var syncDownloadStatus = 0
    var errorCode = 0
    var syncDate: Long = 0L
    var failedCount: Long = 0
    var lastFailedTime: Long = 0
    var relativePath: String? = null
    var privateStatus = 0
    var marklistShowing = 0
    var sysVersion: Long = 0
    var fileCheckPayload: String? = null
    /**
     * Filled only under queryType 1, and only when RecordStorageUtil reports owner package name
     * support.
     */
    var ownerPackageName: String? = null

    init {
        // A queryType other than 1 or 2 matches no branch and leaves every field at its default.
        when (queryType) {
            1 -> {
                // getColumnIndex returns -1 for an absent column. Each read here and below is
                // guarded by >= 0, so a missing column does not fail and the field keeps its
                // default.
                var columnIndex = cursor.getColumnIndex("_id")
                if (columnIndex >= 0) {
                    id = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("_data")
                if (columnIndex >= 0) {
                    cursor.getString(columnIndex)
                }
                // queryType 1 reads the underscored _size and _display_name columns, whereas
                // queryType 2 reads size and display_name for the same two fields.
                columnIndex = cursor.getColumnIndex("_size")
                if (columnIndex >= 0) {
                    size = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("_display_name")
                if (columnIndex >= 0) {
                    displayName = cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("mime_type")
                if (columnIndex >= 0) {
                    mimeType = cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("date_added")
                if (columnIndex >= 0) {
                    // Stored exactly as the cursor returns it; neither branch converts units for
                    // dateAdded or dateModified.
                    dateAdded = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("date_modified")
                if (columnIndex >= 0) {
                    dateModified = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("duration")
                if (columnIndex >= 0) {
                    duration = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("bucket_display_name")
                if (columnIndex >= 0) {
                    cursor.getString(columnIndex)
                }
                // relativePath is set only when RecordStorageUtil reports support. Otherwise it stays
                // null even if the cursor has the column.
                if (RecordStorageUtil.isRelativePathSupported()) {
                    columnIndex = cursor.getColumnIndex("relative_path")
                    if (columnIndex >= 0) {
                        relativePath = cursor.getString(columnIndex)
                    }
                }
                // Read only when RecordStorageUtil reports owner package name support.
                if (RecordStorageUtil.isOwnerPackageNameSupported()) {
                    columnIndex = cursor.getColumnIndex("owner_package_name")
                    if (columnIndex >= 0) {
                        ownerPackageName = cursor.getString(columnIndex)
                    }
                }
            }
            2 -> {
                // queryType 2 shares _id, mime_type, date_added, date_modified and duration with
                // queryType 1, and adds the uuid, record type, sync and status columns.
                var columnIndex = cursor.getColumnIndex("_id")
                if (columnIndex >= 0) {
                    id = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("uuid")
                if (columnIndex >= 0) {
                    uuid = cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("_data")
                if (columnIndex >= 0) {
                    cursor.getString(columnIndex)
                }
                // Unprefixed column name here; under queryType 1 the same field comes from _size.
                columnIndex = cursor.getColumnIndex("size")
                if (columnIndex >= 0) {
                    size = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("display_name")
                if (columnIndex >= 0) {
                    displayName = cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("mime_type")
                if (columnIndex >= 0) {
                    mimeType = cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("date_added")
                if (columnIndex >= 0) {
                    dateAdded = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("date_modified")
                if (columnIndex >= 0) {
                    dateModified = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("record_type")
                if (columnIndex >= 0) {
                    recordType = cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("mark_data")
                if (columnIndex >= 0) {
                    cursor.getBlob(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("amplitude_data")
                if (columnIndex >= 0) {
                    cursor.getBlob(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("duration")
                if (columnIndex >= 0) {
                    duration = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("bucket_display_name")
                if (columnIndex >= 0) {
                    cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("dirty")
                if (columnIndex >= 0) {
                    dirty = cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("deleted")
                if (columnIndex >= 0) {
                    // Only a stored value of exactly 1 gives true. Example: 1 gives deleted =
                    // true, while 0 or any other number, such as 2, gives false.
                    deleted = cursor.getInt(columnIndex) == 1
                }
                columnIndex = cursor.getColumnIndex("md5")
                if (columnIndex >= 0) {
                    md5 = cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("file_id")
                if (columnIndex >= 0) {
                    fileId = cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("global_id")
                if (columnIndex >= 0) {
                    globalId = cursor.getString(columnIndex)
                }
                // The sync type, both sync status values and errorCode are copied as raw integers;
                // nothing here checks their range.
                columnIndex = cursor.getColumnIndex("sync_type")
                if (columnIndex >= 0) {
                    syncType = cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("sync_upload_status")
                if (columnIndex >= 0) {
                    syncUploadStatus = cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("sync_download_status")
                if (columnIndex >= 0) {
                    syncDownloadStatus = cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("error_code")
                if (columnIndex >= 0) {
                    errorCode = cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("level")
                if (columnIndex >= 0) {
                    cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("sync_date")
                if (columnIndex >= 0) {
                    syncDate = cursor.getLong(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("failed_count")
                if (columnIndex >= 0) {
                    // The field is a Long but is read with getInt and widened, so the value is
                    // limited to Int range when read.
                    failedCount = cursor.getInt(columnIndex).toLong()
                }
                columnIndex = cursor.getColumnIndex("last_failed_time")
                if (columnIndex >= 0) {
                    lastFailedTime = cursor.getLong(columnIndex)
                }
                // Unlike queryType 1, this read is not gated by
                // RecordStorageUtil.isRelativePathSupported().
                columnIndex = cursor.getColumnIndex("relative_path")
                if (columnIndex >= 0) {
                    relativePath = cursor.getString(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("amp_file_path")
                if (columnIndex >= 0) {
                    cursor.getString(columnIndex)
                }
                // privateStatus and marklistShowing are copied as raw integers and stay 0 when
                // their columns are absent.
                columnIndex = cursor.getColumnIndex("private_status")
                if (columnIndex >= 0) {
                    privateStatus = cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("migrate_status")
                if (columnIndex >= 0) {
                    cursor.getInt(columnIndex)
                }
                columnIndex = cursor.getColumnIndex("is_marklist_showing")
                if (columnIndex >= 0) {
                    marklistShowing = cursor.getInt(columnIndex)
                }
                // Both indexes are looked up first and then checked separately. A cursor with
                // sys_version but without file_checkPayload still fills sysVersion and leaves
                // fileCheckPayload null.
                val sysVersionIndex = cursor.getColumnIndex("sys_version")
                val fileCheckPayloadIndex = cursor.getColumnIndex("file_checkPayload")
                if (sysVersionIndex >= 0) {
                    sysVersion = cursor.getLong(sysVersionIndex)
                }
                if (fileCheckPayloadIndex >= 0) {
                    fileCheckPayload = cursor.getString(fileCheckPayloadIndex)
                }
            }
        }
    }
}
