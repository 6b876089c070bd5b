/*
 * Writes a mark and amplitude tag into a just-finished recording and registers the result with the
 * media store and the record database. writeMarkTag builds one UTF-8 tag string from a fixed
 * header, a separator character and the comma-joined values of controller.recordInfoHolder.marks.
 * On Android Q or later it writes the tagged MP3 output to dataSource.path, calls
 * MediaDBUtils.rename and updates the database. On earlier versions it writes a new file named
 * after the data source title, inserts it using buildMediaValues and deletes the old file. Unless
 * it returned early, it then stores the record id and triggers a cloud backup.
 */
package wave

import android.app.RecoverableSecurityException
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import app.callbacks.RecordDataSource
import app.callbacks.ErrorCallback
import app.cloud2.CloudSync
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.MediaDataScanner
import com.renlano.common.constant.Constants
import com.renlano.common.databean.markdata.MarkDataBean
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.recorderservice.RecorderService
import id3.Mp3File
import recorder.control.RecorderViewModel
import recorder.controller.RecorderController
import stitch.StitchManager
import java.io.File
import java.io.FileOutputStream

private const val TAG = "RecordSaveProcessor"

class RecordSaveProcessor(val recorderController: RecorderController) {

    /**
     * Returns at once while the controller is still running. Calls on the same processor instance
     * never overlap.
     */
    @Synchronized
    fun writeMarkTag(
        controller: RecorderController,
        dataSource: RecordDataSource<*>,
        errorCallback: ErrorCallback?,
        oldPath: String,
        marks: List<MarkDataBean>
    ) {
        if (controller.running) return
        val tag = StringBuilder()
        tag.append("oppoMark/")
        tag.append("/oppoMark")
        // Stays empty when there are no marks, so the tag then ends with the separator character.
        var amplitudeList = ""

        val marksState = controller.recordInfoHolder?.marks
        DebugUtil.i(
            TAG, "inputName: $oldPath,start amplitudeList"
        )
        marksState?.let {
            if (it.isNotEmpty()) {
                val size = it.size
                val builder = StringBuilder()
                for (i in 0 until size) {
                    // Inside the range, getOrNull yields null only for a null element, which is
                    // written as 0. Values 3, 5 and 7 give "3,5,7", with no trailing comma.
                    val value = it.getOrNull(i) ?: 0
                    if (i == size - 1) {
                        builder.append(value)
                    } else {
                        builder.append(value).append(",")
                    }
                }
                amplitudeList = builder.toString()
            }
        }
        DebugUtil.i(TAG, "inputName: $oldPath,end amplitudeList,size：${marksState?.size}")
        tag.append("\ufff2")
        tag.append(amplitudeList)
        // markTag is only used for its byte length; each MP3 path encodes the same string again
        // when it sets the mark bytes.
        val markTag = tag.toString().toByteArray(Constants.UTF_8)

        val length = markTag.size
        DebugUtil.d(TAG, "writeMarkTAG,  the byte length is $length")

        val dbUtil = RecorderDBUtil.getInstance(BaseApplication.getAppContext())
        var markFile: File? = null
        try {
            // In this branch, files that are not MP3 get no tag but still go through the rename
            // and the database update.
            if (BaseUtil.isAndroidQOrLater()) {
                if ("audio/mpeg" == dataSource.mimeType) {
                    Mp3File().apply {
                        setSource(dataSource.uri, BaseApplication.getAppContext())
                        setMarkBytes(tag.toString().toByteArray(Constants.UTF_8))
                        markSize = Mp3File.sizeFor(length)
                        // The stream opens dataSource.path in append mode, so whatever writeTo
                        // produces goes after the file's existing bytes.
                        writeTo(FileOutputStream(dataSource.path, true))
                    }
                    DebugUtil.i(TAG, "end write mp3File, markString: $marks")
                }
                DebugUtil.d(TAG, "writeMarkTag end, cur time: ${System.currentTimeMillis()}")
                // Stays -1 when rename throws RecoverableSecurityException, which is passed to
                // errorCallback; the database update below is then skipped.
                var result = -1
                try {
                    result = MediaDBUtils.rename(dataSource.uri, oldPath)
                } catch (e: RecoverableSecurityException) {
                    errorCallback?.onRecoverableError(oldPath, e)
                }
                // Only a positive rename result clears the record name, writes the database row
                // with the amplitude list and marks, and calls StitchManager. runCatching swallows
                // any failure of that last call.
                if (result > 0) {
                    DebugUtil.i(
                        TAG,
                        "writeMarkTag rename result=$result, cur time: ${System.currentTimeMillis()}"
                    )
                    RecorderViewModel.getInstance().setRecordName(null)
                    dbUtil.insertOrUpdateNewRecord(dataSource.uri, amplitudeList, marks, dataSource.count, true)
                    runCatching {
                        StitchManager.execute<Unit>("BrowseFile", "onFileUpdateSuccess", ContentUris.parseId(dataSource.uri), null)
                    }
                }
            } else {
                // A missing title ends the call before any file is written, which also skips the
                // record id and backup steps at the end.
                if (TextUtils.isEmpty(dataSource.title)) {
                    DebugUtil.e(TAG, "run, writeMarkTag, getDefaultDisplayName is null")
                    return
                }
                val oldFile = File(oldPath)
                // The new file is placed in the old file's folder under the title. copyTo throws
                // if that file already exists, and the outer catch then only logs the error.
                val newFile = File(oldFile.parent, dataSource.title)
                if ("audio/mpeg" == dataSource.mimeType) {
                    val mp3File = Mp3File(oldFile)
                    mp3File.setMarkBytes(tag.toString().toByteArray(Constants.UTF_8))
                    mp3File.markSize = Mp3File.sizeFor(length)
                    mp3File.writeTo(newFile)
                } else {
                    oldFile.copyTo(newFile)
                }
                markFile = newFile
                var insertResultUri: Uri? = null
                try {
                    insertResultUri = MediaDBUtils.genUri(buildMediaValues(dataSource, newFile))
                } catch (e: Exception) {
                    DebugUtil.e(TAG, "writeMarkTag error", e)
                }
                // Without a media store URI, the new file stays on disk, the old file is kept, and
                // the method returns before the record id and backup steps.
                if (insertResultUri == null) {
                    DebugUtil.e(TAG, "write Mark Tag failed , no media file generated")
                    return
                }
                //删除原来的文件
                DebugUtil.i(
                    TAG,
                    "writeMarkTAG : save file ${markFile.name}, save file length: ${markFile.length()}, sample file length: ${oldFile.length()}"
                )
                val oldPathArray = arrayOf(oldFile.absolutePath)
                // The path array is built before the delete, and the old path is scanned only
                // after the file is gone.
                oldFile.delete()
                MediaDataScanner.getInstance().mediaScan(
                    BaseApplication.getAppContext(),
                    oldPathArray
                )

                DebugUtil.v(TAG, "mark tag write successful.")
                //collection数据转换,修正长度和时长
                MediaDBUtils.updateRealSizeAndDuration(
                    BaseApplication.getAppContext(),
                    markFile
                )
                dbUtil.insertOrUpdateNewRecord(markFile, amplitudeList, marks, dataSource.count, false)
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "mark tag error", e)
        }

        // 更新录制中及异常退出时保存的记录id
        val recordId = RecorderDBUtil.getKeyIdByPath(dataSource.displayName, dataSource.title)
        RecorderService.saveRecordId(recordId, "key_save_record_id_when_recording")
        RecorderService.saveRecordId(recordId, "key_save_record_id_for_abnormal_exit")
        DebugUtil.i(TAG, "insert new record trig backup")
        CloudSync.triggerBackUp(BaseApplication.getAppContext())
    }

    /**
     * Builds the row for a new media store entry. The title comes from the file name, both date
     * columns are in seconds, the data column holds the absolute path, and IS_MUSIC is stored as
     * the string 0.
     */
    fun buildMediaValues(dataSource: RecordDataSource<*>, markFile: File): ContentValues {
        val now = System.currentTimeMillis()
        // Milliseconds are turned into whole seconds, so 12345678 ms gives 12345.
        val timeTag = now / 1000
        val newValues = ContentValues().apply {
            put(MediaStore.Audio.AudioColumns.IS_MUSIC, "0")
            put(MediaStore.Audio.AudioColumns.TITLE, MediaDBUtils.getTitleByName(markFile.name))
            put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, markFile.name)
            put(MediaStore.Audio.AudioColumns.DATE_ADDED, timeTag)
            put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, timeTag)
            put(MediaStore.Audio.AudioColumns.MIME_TYPE, dataSource.mimeType)
            put(MediaStore.Audio.AudioColumns.DATA, markFile.absolutePath)
        }
        DebugUtil.i(TAG, "save values:$newValues")
        return newValues
    }
}
