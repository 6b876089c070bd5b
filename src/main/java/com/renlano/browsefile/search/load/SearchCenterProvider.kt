/*
 * Exposes recorded audio to one allowed calling package through a read-only content provider.
 * query maps the caller's column names in its selection onto MediaStore audio columns and joins
 * them to the recorder's own record filter and audio-type arguments. It then asks MediaStore for
 * the matching audio, newest first, and rebuilds each row in the caller's projection through
 * convertCursor. Rows can gain a convert-text file path from the local convert table, a JSON
 * extend string built from the MIME type, and a summary flag taken from the note database.
 * openFile streams one field of each line of a listed convert text file back through a pipe, and
 * call answers a version-list request. query, openFile and call each check the calling package
 * first, and query only works once onCreate has built the database helper.
 */
package com.renlano.browsefile.search.load

import android.content.ContentProvider
import android.content.ContentResolver.QUERY_ARG_LIMIT
import android.content.ContentResolver.QUERY_ARG_OFFSET
import android.content.ContentResolver.QUERY_ARG_SORT_COLUMNS
import android.content.ContentResolver.QUERY_ARG_SORT_DIRECTION
import android.content.ContentResolver.QUERY_ARG_SQL_SELECTION
import android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS
import android.content.ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.renlano.base.ext.title
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbConstant
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.browsefile.search.load.center.databean.SearchInsertExtendBean
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.db.RecorderDatabaseHelper
import com.renlano.common.permission.PermissionUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import neutron.NeutronSupport

class SearchCenterProvider : ContentProvider() {

    /**
     * Only a URI with this authority and no path is registered, mapped to code 0; any other URI
     * gives NO_MATCH (-1), which query and getType reject with an exception.
     */
    private val URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH)
    /**
     * Stays null until onCreate runs. While it is null, query returns null and getConvertTableData
     * returns an empty map.
     */
    private var mDatabaseHelper: RecorderDatabaseHelper? = null

    init {
        URI_MATCHER.addURI("com.oplus.soundrecorder.searchcenter.provider", null, 0)
    }

    companion object {
        private const val TAG = "SearchCenterProvider"
        private const val CONVERT_TEXT_SPLIT = "/"
        private const val CONVERT_TEXT_POSITION = 2
        private const val RECORD_NOT_SUMMARY = 0
        private const val RECORD_SUMMARIZED = 1
    }

    override fun onCreate(): Boolean {
        // Only the helper object is built here; the convert table is read later through
        // readableDatabase when a projection asks for text_path.
        mDatabaseHelper = RecorderDatabaseHelper(context)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        DebugUtil.i(TAG, "query by selection")
        // Wraps the legacy selection arguments in a Bundle so both query paths share the same
        // checks and rewriting. sortOrder is not forwarded, because the bundle path always sorts
        // by date modified, descending.
        val bundle = bundleOf(
            QUERY_ARG_SQL_SELECTION to selection,
            QUERY_ARG_SQL_SELECTION_ARGS to selectionArgs
        )
        return this.query(uri, projection, bundle, null)
    }

    override fun query(
        uri: Uri, projection: Array<out String>?,
        selectionBundle: Bundle?,
        cancellationSignal: CancellationSignal?
    ): Cursor? {
        // The permission check runs before the package check. A caller without read-audio
        // permission therefore gets a quiet null, while a caller from the wrong package gets an
        // exception.
        if (!PermissionUtils.hasReadAudioPermission(context)) {
            DebugUtil.d(TAG, "search center provider, no storage permission")
            return null
        }
        if (!checkPackageAuth()) {
            DebugUtil.i(TAG, "package name not match")
            throw RuntimeException("package name not match")
        }
        if (mDatabaseHelper == null) {
            DebugUtil.i(TAG, "query bundle helper is null")
            return null
        }
        if (URI_MATCHER.match(uri) != -1) {
            // The base where clause comes from CursorHelper, and its placeholders are filled by
            // the acceptable audio types. That is why those types go first in selectionArgs below.
            var newSelectionString =
                CursorHelper.getAllRecordForFilterAndQueryWhereClause(context)
            val selection = selectionBundle?.getString(QUERY_ARG_SQL_SELECTION)
            // Rewrites the caller's column names into MediaStore names. The id replacement matches
            // whole words only, so "id = ? AND display_name LIKE ?" becomes "_id = ? AND
            // _display_name LIKE ?". The other replacements are plain substring swaps.
            val selectionString = selection?.replace(Regex("\\bid\\b"), "_id")
                ?.replace("media_path", MediaStore.Audio.Media.DATA)
                ?.replace("display_name", MediaStore.Audio.Media.DISPLAY_NAME)
                ?.replace("size", MediaStore.Audio.Media.SIZE)
                ?.replace("date_modified", MediaStore.Audio.Media.DATE_MODIFIED)
                ?.replace("duration", MediaStore.Audio.Media.DURATION)
            // The caller's clause is added in parentheses so that its ORs stay inside the AND. For
            // example, base clause W and caller clause "a OR b" give "W AND ( a OR b )".
            if (selectionString?.isNotBlank() == true) {
                newSelectionString += " AND ( $selectionString ) "
            }
            val acceptableaudiotypes = CursorHelper.getsAcceptableAudioTypes()
            var selectionArgs: Array<String>? =
                acceptableaudiotypes?.toMutableList()?.toTypedArray()
            val selectionargs =
                selectionBundle?.getStringArray(QUERY_ARG_SQL_SELECTION_ARGS)
            // Caller arguments are appended after the audio types, which matches the order of the
            // placeholders in the combined clause: base placeholders first, caller placeholders
            // second.
            if (!selectionargs.isNullOrEmpty()) {
                selectionArgs = acceptableaudiotypes?.toMutableList()?.apply {
                    addAll(selectionargs)
                }?.toTypedArray()
            }
            val bundle = Bundle()
            bundle.putString(QUERY_ARG_SQL_SELECTION, newSelectionString)
            bundle.putStringArray(QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
            bundle.putStringArray(
                QUERY_ARG_SORT_COLUMNS,
                arrayOf(MediaStore.Audio.AudioColumns.DATE_MODIFIED)
            )
            bundle.putInt(QUERY_ARG_SORT_DIRECTION, QUERY_SORT_DIRECTION_DESCENDING)
            DebugUtil.i(
                TAG,
                "query bundle whereClause $newSelectionString  selectionArgs $selectionArgs"
            )
            DebugUtil.i(TAG, "query bundle limit ${selectionBundle?.get("limit")}")
            // The limit is read as "offset,rows". For example, "20,10" sets offset 20 and limit
            // 10. A value without a comma, such as "10", sets neither, so all matching rows are
            // returned.
            val limit = selectionBundle?.get("limit") as? String
            if (limit != null) {
                val limits = limit.split(",")
                if (limits.size > 1) {
                    val offset: Int = (limits[0])?.toInt() ?: 0
                    val rows = (limits[1])?.toInt()
                    bundle.putInt(QUERY_ARG_OFFSET, offset)
                    bundle.putInt(QUERY_ARG_LIMIT, rows ?: 0)
                    DebugUtil.i(TAG, "limit $rows,offset $offset")
                }
            }
            try {
                // The media cursor is passed to convertCursor, which closes it and returns a new
                // cursor shaped by the projection, or by the default projection when none is
                // given. Any failure is logged and rethrown to the caller.
                return queryMediaCursor(bundle)
                    .convertCursor(projection ?: CenterDbConstant.IndexProvider.CENTER_PROJECTION)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "query error ", e)
                throw e
            }
        } else {
            throw RuntimeException("uri is not match")
        }
    }

    /**
     * Queries the media store, falling back to the "external" volume uri on failure.
     */
    private fun queryMediaCursor(bundle: Bundle): Cursor? {
        // Tries the external audio content URI first, then the "external" volume URI. If the
        // second query also fails, null is returned, and convertCursor passes that null on as the
        // query result.
        return try {
            context?.contentResolver?.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                CenterDbConstant.RECODER_PROJECTION,
                bundle,
                null
            )
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "queryMediaCursor1 error: $e")
            try {
                context?.contentResolver?.query(
                    MediaStore.Audio.Media.getContentUri("external"),
                    CenterDbConstant.RECODER_PROJECTION,
                    bundle,
                    null
                )
            } catch (e: Throwable) {
                null
            }
        }
    }

    // Checks that the calling package is the allowed one
    private fun checkPackageAuth(): Boolean {
        // callingPackage names the package of the current incoming call, and it is compared with
        // one fixed package name.
        return "com.oplus.dmp" == callingPackage
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // Delegates with a null cancellation signal so both overloads go through the same package
        // check.
        return this.openFile(uri, mode, null)
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(
        uri: Uri,
        mode: String,
        signal: CancellationSignal?
    ): ParcelFileDescriptor? {
        if (!checkPackageAuth()) {
            DebugUtil.i(TAG, "openFile package name not match")
            throw RuntimeException("package name not match")
        } else {
            DebugUtil.i(TAG, "---openFile--")
            // The URI path is used directly as a file-system path. An empty or missing path
            // returns null before any file is touched.
            val convertPath = uri.path ?: ""
            if (TextUtils.isEmpty(convertPath)) {
                DebugUtil.i(TAG, "---openFile-- convertPath is null")
                return null
            } else {
                try {
                    return openFile(convertPath)
                } catch (e: Exception) {
                    DebugUtil.e(TAG, "openFile----error $convertPath $e")
                    throw e
                }
            }
        }
    }

    /**
     * The provider is read-only: delete and update report 0 rows, and insert returns null without
     * changing any data.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String {
        // Reports a directory MIME type for the single registered code and throws for any other
        // URI.
        return when (URI_MATCHER.match(uri)) {
            0 -> "vnd.android.cursor.dir/convert"
            else -> throw IllegalStateException("Unknown URL: $uri")
        }
    }

    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!checkPackageAuth()) {
            throw RuntimeException("package name not match")
        }
        DebugUtil.i(TAG, "---callmethod $method")
        //如果是获取录音版本号数组方法
        if (method == "getResourceVersionList") {
            val result = Bundle()
            DebugUtil.i(
                TAG,
                "---call-getResourceVersionList-- ${CenterDbConstant.Version.RECORDER_RESOURCE_VERSION_LIST.size}"
            )
            // The versions are copied into a java.util.ArrayList because putIntegerArrayList
            // accepts only that type.
            result.putIntegerArrayList(
                "resourceVersionList",
                java.util.ArrayList(CenterDbConstant.Version.RECORDER_RESOURCE_VERSION_LIST.toList())
            )
            return result
        }
        return super.call(authority, method, arg, extras)
    }

    @Throws(FileNotFoundException::class)
    private fun openFile(filePath: String): ParcelFileDescriptor {
        DebugUtil.i(TAG, "openFile----start $filePath")
        // Only paths listed in the convert table may be opened. Any other path throws
        // FileNotFoundException before the file is read.
        if (!isConvertTextFile(filePath)) {
            throw FileNotFoundException("not a convert text file: $filePath")
        }
        val reader = BufferedReader(
            InputStreamReader(
                FileInputStream(filePath),
                Charsets.UTF_8
            )
        )
        // createPipe returns the read end at index 0 and the write end at index 1. The write end
        // is wrapped in AutoCloseOutputStream, so closing the writer closes the descriptor and the
        // reader sees end of stream.
        val pipes = ParcelFileDescriptor.createPipe()
        val writer = BufferedWriter(
            OutputStreamWriter(
                ParcelFileDescriptor.AutoCloseOutputStream(pipes[1]),
                Charsets.UTF_8
            )
        )
        // The copy runs on an IO coroutine so that openFile returns the read end at once; the
        // caller's reads block until data arrives. Errors are only logged, so the caller sees the
        // stream end early.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                writer.use { writer ->
                    reader.use { reader ->
                        var line: String = ""
                        //read file
                        while ((reader.readLine()?.apply {
                                line = this
                            }) != null) {
                            //convert data
                            val textArray = line.split(CONVERT_TEXT_SPLIT)
                            if (textArray.isNotEmpty() && textArray.size > CONVERT_TEXT_POSITION) {
                                writer.write(textArray[CONVERT_TEXT_POSITION])
                            }
                        }
                        //flush write
                        writer.flush()
                    }
                }
                DebugUtil.i(TAG, "openFile----end")
            } catch (e: Exception) {
                DebugUtil.e(TAG, "openFile----thread error $filePath  $e")
            }
        }
        return pipes[0]
    }

    /**
     * Closes the media cursor through use. A null media cursor gives null, and an empty one gives
     * an empty MatrixCursor that still has the projection columns.
     */
    private fun Cursor?.convertCursor(
        projection: Array<out String>
    ): Cursor? {
        DebugUtil.i(TAG, "query, convertCursor start. ${this?.count}")
        this?.use { mediaCursor ->
            val convertCursor = MatrixCursor(projection)
            if (mediaCursor.count == 0) {
                return convertCursor
            }
            //get convert text file path map
            val convertTextMap = if (projection.contains("text_path"))
                getConvertTableData() else emptyMap<Int, String>()
            //check columns

            var index_path = -1
            var index_id = -1
            var index_relativePath = -1
            var index_fileName = -1
            var index_size = -1
            var index_dateModified = -1
            var index_duration = -1
            var index_mimeType = -1

            val projectionLength = projection.size

            // These indexes refer to columns of the MediaStore result. getColumnIndex returns -1
            // for any column the media projection lacks.
            val idIndex = mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)
            val relativePathIndex =
                mediaCursor.getColumnIndex(MediaStore.Audio.Media.RELATIVE_PATH)
            val dataIndex = mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)
            val displayNameIndex =
                mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME)
            val sizeIndex = mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE)
            val dateModifiedIndex =
                mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_MODIFIED)
            val durationIndex =
                mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)
            val mimeTypeIndex =
                mediaCursor.getColumnIndex(MediaStore.Audio.AudioColumns.MIME_TYPE)

            index_path = projection.indexOf("media_path")
            index_id = projection.indexOf("id")
            index_relativePath = projection.indexOf("bucket")
            index_fileName = projection.indexOf("display_name")
            index_size = projection.indexOf("size")
            index_dateModified = projection.indexOf("date_modified")
            index_duration = projection.indexOf("duration")
            val index_convertText = projection.indexOf("text_path")
            val index_extend = projection.indexOf("extend")

            //get convert cursor
            while (mediaCursor.moveToNext()) {
                val array = arrayOfNulls<Any>(projectionLength)
                // A row whose relative path yields no bucket is skipped before any field is
                // filled. The output can therefore hold fewer rows than the media cursor.
                val relativePath = mediaCursor.getString(relativePathIndex)
                val bucket = CenterDbUtils.calBucketByRelativePath(relativePath)
                if (bucket.isNullOrEmpty()) {
                    continue
                }
                if (index_relativePath != -1) {
                    array[index_relativePath] = bucket
                }

                // The id is always read because it is the key for both the convert-text lookup and
                // the note lookup, even when "id" is not requested.
                val id = mediaCursor.getLong(idIndex)
                if (index_id != -1) {
                    array[index_id] = id.toString()
                }

                if (index_path != -1) {
                    array[index_path] = mediaCursor.getString(dataIndex)
                }

                if (index_fileName != -1) {
                    // The display name goes through title(), and a null result is stored as an
                    // empty string.
                    array[index_fileName] = mediaCursor.getString(displayNameIndex).title() ?: ""
                }

                if (index_size != -1) {
                    array[index_size] = mediaCursor.getLong(sizeIndex)
                }

                if (index_dateModified != -1) {
                    array[index_dateModified] = mediaCursor.getLong(dateModifiedIndex)
                }

                if (index_duration != -1) {
                    array[index_duration] = mediaCursor.getLong(durationIndex)
                }
                if (index_convertText != -1) {
                    // The convert map is keyed by Int, so the Long id is converted with toInt, the
                    // same conversion getConvertTableData uses. A missing entry gives "".
                    array[index_convertText] = convertTextMap[id.toInt()] ?: ""
                }

                if (index_extend != -1) {
                    val mimeType = mediaCursor.getString(mimeTypeIndex)
                    array[index_extend] = genExtendJsonString(mimeType)
                }

                // the note query runs with the provider's own identity
                val token = Binder.clearCallingIdentity()
                val data = NoteDbUtils.queryNoteByMediaId(id.toString())
                Binder.restoreCallingIdentity(token)
                val flag = NeutronSupport.isSupported()
                DebugUtil.i(TAG, "mediaId:${id} noteData:${data}   ${data != null} isSupportNeutron:${flag} ")

                // The flag is filled only when Neutron is supported and the column is requested: 1
                // if a note exists for this media id, otherwise 0. In every other case the slot
                // stays null.
                if (flag && projection.contains("summary_text_flag")) {
                    val index_summaryTextFlag = projection.indexOf("summary_text_flag")
                    array[index_summaryTextFlag] = if (data != null) {
                        RECORD_SUMMARIZED
                    } else {
                        RECORD_NOT_SUMMARY
                    }
                }
                //add data
                convertCursor.addRow(array)
            }
            DebugUtil.i(TAG, "convertCursor end")
            return convertCursor
        }
        return null
    }

    private fun isConvertTextFile(filePath: String): Boolean {
        // If canonicalization fails for the requested path, the result is false. Each
        // convert-table path is canonicalized before comparison, so path segments and links are
        // resolved on both sides.
        val target = runCatching { File(filePath).canonicalPath }.getOrNull() ?: return false
        return getConvertTableData().values.any {
            runCatching { File(it).canonicalPath }.getOrNull() == target
        }
    }

    /**
     * Wraps the MIME type in a SearchInsertExtendBean and returns that bean's JSON serialization
     * for the extend column.
     */
    private fun genExtendJsonString(mimeType: String): String {
        val bean = SearchInsertExtendBean().apply {
            this.mimeType = mimeType
        }
        return bean.toJsonString()
    }

    /**
     * Queries the convert table, maps record id to convert text file path
     */
    private fun getConvertTableData(): HashMap<Int, String> {
        // Reads the whole "convert" table. An outer failure returns whatever entries were
        // collected up to that point, and an error on one row skips only that row.
        val result = hashMapOf<Int, String>()
        try {
            val dbHelper = mDatabaseHelper ?: return result
            val db = dbHelper.readableDatabase ?: return result
            val cursor = db.query(
                "convert", null, null,
                null, null, null, null
            ) ?: return result
            cursor.use {
                if (cursor.count > 0) {
                    val recordIdIndex = cursor.getColumnIndex("record_id")
                    val mediaPathIndex = cursor.getColumnIndex("media_path")
                    val convertTextFilePathIndex =
                        cursor.getColumnIndex("convert_textfile_path")
                    while (cursor.moveToNext()) {
                        try {
                            // When the record_id column is missing, or holds -1, the id is looked
                            // up from the media path through MediaDBUtils.
                            var recordId =
                                if (recordIdIndex >= 0) cursor.getLong(recordIdIndex) else -1L
                            val mediaPath =
                                if (mediaPathIndex >= 0) cursor.getString(mediaPathIndex) else null
                            if (recordId == -1L) {
                                recordId = MediaDBUtils.queryIdByData(mediaPath)
                            }
                            val convertTextFilePath =
                                if (cursor.isNull(convertTextFilePathIndex)) null else cursor.getString(
                                    convertTextFilePathIndex
                                )
                            // Rows without a text file path are left out. If two rows share an id,
                            // the later row overwrites the earlier one in the map.
                            if (convertTextFilePath != null) {
                                result[recordId.toInt()] = convertTextFilePath
                            }
                        } catch (e: Exception) {
                            DebugUtil.e(TAG, "getConvertTableData error", e)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "getConvertTableData error: $e")
        }
        return result
    }
}
