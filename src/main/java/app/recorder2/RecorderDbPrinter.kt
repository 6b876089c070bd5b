/*
 * Logs two stores of audio recordings for diagnostics: the app's own records table at RECORD_URI,
 * and the MediaStore audio rows that sit in recording folders. printRecorderDb reads every record
 * row, while printMediaDb first builds a selection that limits rows to six mime types, to the
 * recording folders and to a nonzero size. Both then walk the cursor and format each row with
 * appendDbRecord or appendMediaRecord into one StringBuilder per call, flushing it to the logger
 * every ten rows. A column header line from recordColumnNames or mediaColumnNames is logged before
 * the rows. Folder matching uses a relative_path IN list or _data LIKE prefixes, depending on
 * RecordStorageUtil.useRelativePath().
 */
package app.recorder2

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.MediaStore.Audio.AudioColumns
import android.provider.MediaStore.MediaColumns
import app.media.MediaFileRecord
import app.provider.ProviderContract
import audio.AudioPathUtils
import java.io.File
import logging.AppLog
import logging.LogSink
import storage.RecorderFlavor
import storage.StorageCompat
import storage.RecordStorageUtil

class RecorderDbPrinter(iLog: LogSink) {
    /**
     * Public and mutable, so callers can swap the sink; both print methods read it on each log
     * call, so a replacement takes effect on the next line logged.
     */
    @JvmField
    var logger: LogSink = iLog

    /**
     * Formats the cursor's current row as one line. It builds a MediaFileRecord from the cursor
     * with 2 and appends every field to sb, returning sb for chaining. The cursor must be non-null
     * and already positioned on a row by the caller, since the !! throws otherwise and this method
     * never moves the cursor.
     */
    fun appendDbRecord(sb: StringBuilder, cursor: Cursor?): StringBuilder {
        val record = MediaFileRecord(cursor!!, 2)
        val id = record.id
        val uuid = record.uuid
        val relativePath = record.relativePath
        val size = record.size
        val displayname = record.displayName
        val mimeType = record.mimeType
        val dateCreated = record.dateAdded
        val dateModifed = record.dateModified
        val type = record.recordType
        val duration = record.duration
        val dirty = record.dirty
        val deleted = record.deleted
        val hash = record.md5
        val fileid = record.fileId
        val globalId = record.globalId
        val synctype = record.syncType
        val uploadstatus = record.syncUploadStatus
        val downstatus = record.syncDownloadStatus
        val errorCode = record.errorCode
        val syncTime = record.syncDate
        val failedCount = record.failedCount
        val failedTime = record.lastFailedTime
        val ownerPackageName = record.ownerPackageName
        val syncPrivateStatus = record.privateStatus
        val isMarkListShowing = record.marklistShowing
        val sysVersion = record.sysVersion
        val checkPayload = record.fileCheckPayload
        // True when the payload is null or only whitespace; only this boolean is printed, never
        // the payload, so the text ends like "checkPayload is nulltrue}".
        val isEmpty = checkPayload == null || checkPayload.isBlank()
        // Each line ends in \r\n so that several rows batched into one StringBuilder stay on
        // separate lines in a single log call.
        return sb.append(
            AUDIO_RECORD_INFO + "{mId=" + id + ", mHashId='" + uuid + "'" +
                    ", mRelativePath='" + relativePath + "', mFileSize=" + size + ", mDisplayName='" +
                    displayname + "', mMimeType='" + mimeType + "', mDateCreated=" + dateCreated +
                    ", mDateModied=" + dateModifed + ", mRecordType=" + type + ", mDuration=" + duration +
                    ", mDirty=" + dirty + ", mDeleted=" + deleted + ", mMD5='" + hash +
                    "', mFileId='" + fileid + "', mGlobalId='" + globalId +
                    "', mSyncType=" + synctype + ", mSyncUploadStatus=" + uploadstatus +
                    ", mSyncDownloadStatus=" + downstatus +
                    ", mErrorCode=" + errorCode + ", mSyncDate=" + syncTime +
                    ", mFailedCount=" + failedCount +
                    ", mLastFailedTime=" + failedTime + ", mOwnerPackageName" + ownerPackageName +
                    ", mSyncPrivateStatus=" + syncPrivateStatus +
                    ", mIsMarkListShowing=" + isMarkListShowing + ", sysVersion=" + sysVersion +
                    ", checkPayload is null" + isEmpty + "}" + "\r\n"
        )
    }

    /**
     * Does the same for a MediaStore row, passing 1 to MediaFileRecord and printing only the eight
     * fields a media row shares with a record row; the same non-null, positioned-cursor
     * precondition applies.
     */
    fun appendMediaRecord(sb: StringBuilder, cursor: Cursor?): StringBuilder {
        val record = MediaFileRecord(cursor!!, 1)
        val id = record.id
        val relativePath = record.relativePath
        val size = record.size
        val displayname = record.displayName
        val mimeType = record.mimeType
        val dateCreated = record.dateAdded
        val dateModifed = record.dateModified
        val duration = record.duration
        return sb.append(
            MEDIA_RECORD_INFO + "{mId=" + id + ", mRelativePath='" + relativePath +
                    "', mFileSize=" + size + ", mDisplayName='" + displayname +
                    "', mMimeType='" + mimeType + "', mDateCreated=" + dateCreated +
                    ", mDateModied=" + dateModifed + ", mDuration=" + duration + "}" + "\r\n"
        )
    }

    /**
     * Header text for the media dump, recomputed on each read: MEDIA_COLUMNS, then RELATIVE_PATH,
     * then OWNER_PACKAGE_NAME only on API 30 (R) or later. joinToString uses ", " and nothing
     * separates it from the prefix, giving "MediaDB Column Names_id, _data, …".
     */
    val mediaColumnNames: String
        get() {
            val columnNames: MutableList<String> = ArrayList<String>(10)
            columnNames.addAll(MEDIA_COLUMNS)
            val version: Int = Build.VERSION.SDK_INT
            columnNames.add(MediaStore.MediaColumns.RELATIVE_PATH)
            if (version >= Build.VERSION_CODES.R) {
                columnNames.add(MediaStore.MediaColumns.OWNER_PACKAGE_NAME)
            }
            return AUDIO_COLUMN_NAME + columnNames.joinToString() + "\r\n"
        }

    /**
     * Header text for the records dump, copied from RECORD_COLUMNS on every read and joined with
     * ", " right after the prefix.
     */
    val recordColumnNames: String
        get() {
            val columnNames: MutableList<String> = ArrayList<String>(10)
            columnNames.addAll(RECORD_COLUMNS)
            return RECORD_COLUMN_NAME + columnNames.joinToString() + "\r\n"
        }

    /**
     * Logs matching MediaStore audio rows between START and END markers; a null context returns
     * before anything is logged.
     */
    fun printMediaDb(context: Context?) {
        if (context == null) {
            return
        }
        logger.i(TAG, "\r\n PRINT RECORD MEDIA START")
        val sb = StringBuilder()
        // Fixed to types 1 through 4 and never containing 0, so the type selection below copies
        // these ids as they are instead of asking AudioPathUtils for all type ids.
        val supportFilterList = arrayListOf(1, 2, 3, 4)
        AppLog.debug(MEDIA_CURSOR_TAG, "filter: 0, supportFilterList is $supportFilterList", false)
        // The phone root falls back to "/storage/emulated/0". The sdcard root falls back to the
        // external storage directory and then to an empty string, which makes the sdcard patterns
        // plain root prefixes such as "/Recordings%".
        val phonePath = StorageCompat.getAdapter().getInternalSdDirectory(context)?.path ?: "/storage/emulated/0"
        val sdcardPath = StorageCompat.getAdapter().getExternalSdDirectory(context)?.path
            ?: StorageCompat.getAdapter().getExternalStorageDirectory()?.path
            ?: ""
        // Folder names for type 1 standard, 3 meeting, 2 interview and 4 call; they feed only the
        // _data LIKE prefixes, while the relative-path branch uses recordingPath with fixed
        // labels.
        val standardFolder = RecordStorageUtil.getRecordFolderName(1)
        val meetingFolder = RecordStorageUtil.getRecordFolderName(3)
        val interviewFolder = RecordStorageUtil.getRecordFolderName(2)
        val callFolder = RecordStorageUtil.getRecordFolderName(4)
        val separator = File.separator
        val phoneStandard = phonePath + separator + standardFolder
        val sdcardStandard = sdcardPath + separator + standardFolder
        val phoneRecordings = phonePath + separator + "Recordings"
        val sdcardRecordings = sdcardPath + separator + "Recordings"
        val phoneInterview = phonePath + separator + interviewFolder
        val sdcardInterview = sdcardPath + separator + interviewFolder
        val phoneMeeting = phonePath + separator + meetingFolder
        val sdcardMeeting = sdcardPath + separator + meetingFolder
        val phoneCall = phonePath + separator + callFolder
        val sdcardCall = sdcardPath + separator + callFolder
        val useRelativePath = RecordStorageUtil.useRelativePath()
        val recordTypes = ArrayList<Int>()
        // Filter 0 or no filter means every record type
        if (supportFilterList.isEmpty() || supportFilterList.contains(0)) {
            AudioPathUtils.addTypeIds(recordTypes)
        } else {
            recordTypes.addAll(supportFilterList)
        }
        // Match by relative_path list when supported, otherwise by _data LIKE patterns
        val pathClause = StringBuilder()
        // The base Recordings entry always comes first, so each later entry starts with "," (for
        // the IN list) or " OR " (for the LIKE chain). For types [1, 2] on relative paths this
        // gives quote("Music/Recordings/"), recordingPath standard, recordingPath interview.
        if (useRelativePath) {
            pathClause.append(AudioPathUtils.quote("Music/Recordings/"))
        } else {
            pathClause.append("_data LIKE '$phoneRecordings%' OR _data LIKE '$sdcardRecordings%'")
        }
        for (type in recordTypes) {
            // The when has no else branch, so a type outside 1..4 adds nothing to the clause.
            when (type) {
                1 -> if (useRelativePath) {
                    pathClause.append(",")
                    pathClause.append(AudioPathUtils.recordingPath("Standard Recordings"))
                } else {
                    pathClause.append(" OR _data LIKE '$phoneStandard%' OR _data LIKE '$sdcardStandard%'")
                }
                2 -> if (useRelativePath) {
                    pathClause.append(",")
                    pathClause.append(AudioPathUtils.recordingPath("Interview Recordings"))
                } else {
                    pathClause.append(" OR _data LIKE '$phoneInterview%' OR _data LIKE '$sdcardInterview%'")
                }
                3 -> if (useRelativePath) {
                    pathClause.append(",")
                    pathClause.append(AudioPathUtils.recordingPath("Meeting Recordings"))
                } else {
                    pathClause.append(" OR _data LIKE '$phoneMeeting%' OR _data LIKE '$sdcardMeeting%'")
                }
                4 -> if (useRelativePath) {
                    pathClause.append(",")
                    pathClause.append(AudioPathUtils.recordingPath("Call Recordings"))
                } else {
                    pathClause.append(" OR _data LIKE '$phoneCall%' OR _data LIKE '$sdcardCall%'")
                }
            }
        }
        AppLog.debug(MEDIA_CURSOR_TAG, pathClause.toString(), false)
        // Creates the shared RecorderFlavor lazily with double-checked locking on the class
        // object, so that instance is non-null before it is read below.
        if (RecorderFlavor.instance == null) {
            synchronized(RecorderFlavor::class) {
                if (RecorderFlavor.instance == null) {
                    RecorderFlavor.instance = RecorderFlavor()
                }
            }
        }
        val flavor = RecorderFlavor.instance!!
        // Adds the sound-record folder when the flavor asks for it. With relative paths, it
        // prefers Music/Record/SoundRecord when that folder exists. Otherwise it keeps
        // Record/SoundRecord if hasSoundRecordFolder is set, and falls back to an empty folder
        // name if not. Without relative paths it adds two more LIKE prefixes.
        if (flavor.includeSoundRecordFolder()) {
            val relativePathSupported = RecordStorageUtil.useRelativePath()
            AppLog.debug(MEDIA_CURSOR_TAG, "builder$pathClause", false)
            var soundRecordFolder = "Record/SoundRecord"
            if (relativePathSupported) {
                if (RecordStorageUtil.hasMusicSoundRecordFolder()) {
                    soundRecordFolder = "Music/Record/SoundRecord"
                } else if (!RecordStorageUtil.hasSoundRecordFolder) {
                    soundRecordFolder = ""
                }
                pathClause.append(",")
                pathClause.append(AudioPathUtils.quote(soundRecordFolder + File.separator))
                AppLog.debug(MEDIA_CURSOR_TAG, "builder$pathClause", false)
            } else {
                val phoneSoundRecord = phonePath + File.separator + "Record/SoundRecord"
                val sdcardSoundRecord = sdcardPath + File.separator + "Record/SoundRecord"
                pathClause.append(" OR ")
                pathClause.append("_data LIKE '$phoneSoundRecord%' OR _data LIKE '$sdcardSoundRecord%'")
            }
        }
        // The WHERE shape must match how pathClause was built: IN ( … ) for a comma list, or
        // nested parentheses around the OR chain. This relies on useRelativePath answering the
        // same as it did earlier in this call.
        val relativePathQuery = RecordStorageUtil.useRelativePath()
        // Six placeholders, bound positionally to AUDIO_MIME_TYPES, so that array must hold
        // exactly six values.
        val whereBuilder = StringBuilder("(mime_type  in (?, ?, ?, ?, ?, ?) ) ")
        if (relativePathQuery) {
            whereBuilder.append(" AND relative_path COLLATE NOCASE in (")
            whereBuilder.append(pathClause)
            whereBuilder.append(")")
        } else {
            whereBuilder.append(" AND (( ")
            whereBuilder.append(pathClause)
            whereBuilder.append("))")
        }
        // Rows with _size 0 are left out of the dump.
        whereBuilder.append(" AND (_size!=0)")
        AppLog.debug(MEDIA_CURSOR_TAG, "getRecordQueryWhereClause == $whereBuilder", false)
        val where = whereBuilder.toString()
        AppLog.debug(MEDIA_CURSOR_TAG, "getAllRecordForFilterAndQueryWhereClause where is $where", false)
        val selectionArgs = AudioPathUtils.AUDIO_MIME_TYPES
        var cursor: Cursor? = null
        try {
            // A null projection returns all columns; rows are sorted by newest modification first,
            // with ties broken by title in descending order.
            cursor = context.getContentResolver().query(
                AUDIO_URI,
                null,
                where,
                selectionArgs,
                "date_modified DESC,title DESC",
                null
            )
            // A null or empty cursor logs neither the header nor the size, so only the START and
            // END markers appear.
            if (cursor != null && cursor.getCount() > 0) {
                logger.i(TAG, mediaColumnNames)
                logger.i(TAG, "RECORD MEDIA DB SIZE : " + cursor.getCount())
                // Flush to the log every 10 rows
                var count = 0
                // Batches ten rows per log call and flushes the rest after the loop; 23 rows log
                // as 10, 10 and 3, and a multiple of ten ends with one empty log call.
                while (cursor.moveToNext()) {
                    appendMediaRecord(sb, cursor)
                    count++
                    if (count == 10) {
                        logger.i(TAG, sb.toString())
                        sb.clear()
                        count = 0
                    }
                }
                logger.i(TAG, sb.toString())
            }
        } catch (e: Exception) {
            // Any exception from the query or the row formatting is logged here; batches already
            // flushed stay in the log. The finally block still closes the cursor and writes the
            // END marker.
            logger.e(TAG, "printMediaDb query cursor exception", e)
        } finally {
            if (cursor != null) {
                cursor.close()
            }
            sb.clear()
            logger.i(TAG, "\r\n PRINT RECORD MEDIA END")
        }
    }

    /**
     * Logs every row of the records table in _id ascending order, with no selection, using the
     * same batching, empty-cursor and exception handling as printMediaDb.
     */
    fun printRecorderDb(context: Context?) {
        if (context == null) {
            return
        }
        logger.i(TAG, "PRINT RECORD DB START \r\n")
        val sb = StringBuilder()
        var cursor: Cursor? = null
        try {
            cursor = context.getContentResolver().query(
                RECORD_URI,
                null,
                null,
                null,
                "_id ASC",
                null
            )
            if (cursor != null && cursor.getCount() > 0) {
                logger.i(TAG, recordColumnNames)
                logger.i(TAG, "SOUND RECORD SIZE : " + cursor.getCount())
                // Flush to the log every 10 rows
                var count = 0
                while (cursor.moveToNext()) {
                    appendDbRecord(sb, cursor)
                    count++
                    if (count == 10) {
                        logger.i(TAG, sb.toString())
                        sb.clear()
                        count = 0
                    }
                }
                logger.i(TAG, sb.toString())
            }
        } catch (e: Exception) {
            logger.e(TAG, "printRecorderDb query cursor exception", e)
        } finally {
            if (cursor != null) {
                cursor.close()
            }
            sb.clear()
            logger.i(TAG, "\r\n PRINT RECORD DB END")
        }
    }

    companion object {
        private const val TAG: String = "DbPrinterImpl"
        private const val MEDIA_CURSOR_TAG: String = "MediaCursorHelper"

        /**
         * MediaStore audio on the external volume, the only URI printMediaDb queries.
         */
        @JvmField
        val AUDIO_URI: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

        /**
         * The records table queried by printRecorderDb.
         */
        @JvmField
        val RECORD_URI: Uri = ProviderContract.Records.recordsUri

        /**
         * Within this class these names only feed the header line; the query itself asks for all
         * columns.
         */
        @JvmField
        val MEDIA_COLUMNS: Array<String> = arrayOf<String>(
            AudioColumns._ID,
            MediaColumns.DATA,
            AudioColumns.SIZE,
            AudioColumns.DISPLAY_NAME,
            AudioColumns.MIME_TYPE,
            AudioColumns.DATE_ADDED,
            AudioColumns.DATE_MODIFIED,
            AudioColumns.DURATION
        )

        /**
         * Within this class these names only feed the records header line, since printRecorderDb
         * also queries with a null projection.
         */
        @JvmField
        val RECORD_COLUMNS = arrayOf<String>(
            "_id",
            "uuid",
            "_data",
            "size",
            "display_name",
            "mime_type",
            "date_added",
            "date_modified",
            "record_type",
            "mark_data",
            "amplitude_data",
            "duration",
            "bucket_id",
            "bucket_display_name",
            "dirty",
            "deleted",
            "md5",
            "file_id",
            "global_id",
            "sync_type",
            "sync_upload_status",
            "sync_download_status",
            "error_code",
            "level",
            "editStatus",
            "sync_date",
            "failed_count",
            "last_failed_time",
            "relative_path",
            "amp_file_path",
            "private_status",
            "migrate_status",
            "is_marklist_showing",
            "sys_version",
            "file_checkPayload"
        )

        /**
         * Prefixes that start each formatted row line, just before its opening brace.
         */
        private const val AUDIO_RECORD_INFO: String = "DbRecord"
        private const val MEDIA_RECORD_INFO: String = "MediaRecord"

        /**
         * Prefixes for the header lines, followed directly by the joined column names.
         */
        private const val RECORD_COLUMN_NAME: String = "RecordDB Column Names"
        private const val AUDIO_COLUMN_NAME: String = "MediaDB Column Names"
    }
}
