/*
 * Runs off the main thread from PlaybackViewModel.readMarkTag to bring the played file's row in
 * the recorder's sync database in line with the media store. A missing row is inserted from the
 * media store. A row whose stored size no longer matches the file is either deleted and
 * re-inserted or updated in place. An unchanged row has its mark data checked into the mark table.
 * Afterwards the view model's soundFileHelper, which readMarkTag creates before calling run,
 * supplies the marks and amplitudes packed into one MarkLists.
 */
package app.playback

import android.text.TextUtils
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.sync.db.RecordDataSync
import com.renlano.common.utils.RecordModeUtil
import java.util.UUID
import java.util.concurrent.ExecutionException
import app.markdata.MarkLists
import stitch.StitchManager

// Makes sure the played file has a record in the sync db, then reads its amplitudes and marks
object LoadAmpAndMarkCoroutine {
    private const val TAG = "PlaybackActivityViewModel"

    /**
     * Returns a MarkLists in every case. An empty or null path only skips the database work, and
     * read failures are logged, so the caller always has an object to pass to
     * prepareAmplitudeAndMark.
     */
    fun run(viewModel: PlaybackViewModel, inputPath: String?): MarkLists {
        if (inputPath.isNullOrEmpty()) {
            DebugUtil.e(
                TAG,
                "ensureRecordInDbWhenPlaybackActivityIn inputPath null or Empty, return"
            )
        } else {
            val appContext = BaseApplication.getAppContext()
            val syncDbRecord = RecorderDBUtil.getInstance(appContext).qureyRecordByPath(inputPath)
            // With no sync row for this path, insertMissingMediaRecord copies the media store row
            // in, and isNeedRefresh tells the page to reload.
            if (syncDbRecord == null) {
                viewModel.insertMissingMediaRecord(inputPath, appContext)
                viewModel.isNeedRefresh = true
            } else {
                val realFileSize = FileUtils.getRealFileSize(
                    syncDbRecord.getRelativePath(),
                    syncDbRecord.getDisplayName()
                )
                // Size drift is judged against the file found by the row's relative path and
                // display name, not by inputPath.
                val fileSizeChanged = syncDbRecord.getFileSize() != realFileSize
                val keyIdByPath = RecorderDBUtil.getKeyIdByPath(inputPath)
                // The call is routed by module and method name through StitchManager with the
                // path's key id; a null result counts as false.
                val hasRecordingId = StitchManager.execute<Boolean>(
                    "Recorder",
                    "removeRecordIdWhenRecordComplete",
                    keyIdByPath,
                    "key_save_record_id_when_recording"
                ) ?: false
                if (fileSizeChanged) {
                    // The row is deleted and re-inserted only when the media row has no owner
                    // package name and the call above returned false. If the delete reports
                    // failure, nothing is inserted and no refresh is flagged.
                    if (!MediaDBUtils.hasOwnerPackageName(inputPath) && !hasRecordingId) {
                        val deleteSuccess =
                            RecorderDBUtil.getInstance(appContext)
                                .deleteRecordByRelativePathAndDisplayName(
                                    syncDbRecord.getRelativePath(),
                                    syncDbRecord.getDisplayName()
                                )
                        if (deleteSuccess) {
                            viewModel.insertMissingMediaRecord(inputPath, appContext)
                            viewModel.isNeedRefresh = true
                        }
                    } else {
                        // Otherwise the existing row is overwritten in place from the first media
                        // store match, found by a case-insensitive compare on _data, with a new
                        // UUID and dirty and upload status set to 1. No match leaves the row as it
                        // was.
                        val selectionArgs = arrayOf(inputPath)
                        val records = RecordDataSync.getMediaData(
                            appContext, MediaDBUtils.BASE_URI,
                            "_data COLLATE NOCASE = ? ", selectionArgs, -1, -1
                        )
                        if (records != null && records.size > 0) {
                            val recordTemp = records[0]
                            recordTemp.setUuid(UUID.randomUUID().toString())
                            recordTemp.setRecordType(RecordModeUtil.getRecordTypeForMediaRecord(recordTemp))
                            recordTemp.setDirty(1)
                            recordTemp.setSyncUploadStatus(1)
                            RecorderDBUtil.updateRecordData(
                                appContext, recordTemp.convertToContentValues(),
                                "_data COLLATE NOCASE = ? ", selectionArgs
                            )
                            DebugUtil.i(TAG, "writeAmpData: no record found in syncDb, insert media record $recordTemp")
                        }
                    }
                } else {
                    // When the size is unchanged, the row's own mark data is checked into the mark
                    // table and its MD5 is copied onto currentRecord, which readMarkTag assigns
                    // before calling run.
                    RecorderDBUtil.getInstance(appContext)
                        .checkAndExactMarkDataToMarkTable(syncDbRecord.getId(), syncDbRecord.getMarkData())
                    viewModel.currentRecord?.setMD5(syncDbRecord.getMD5())
                }

            }
        }
        val markLists = MarkLists()
        try {
            loadMarkAndAmpFromFile(viewModel, markLists)
        } catch (e: ExecutionException) {
            DebugUtil.e(TAG, "readAmpAndMark ExecutionException", e)
        } catch (e: InterruptedException) {
            DebugUtil.e(TAG, "readAmpAndMark InterruptedException", e)
        }
        return markLists
    }

    @Throws(ExecutionException::class, InterruptedException::class)
    private fun loadMarkAndAmpFromFile(viewModel: PlaybackViewModel, streamInfo: MarkLists) {
        val dataListStr = viewModel.soundFileHelper?.getMarkString()
        if (dataListStr != null) {
            TextUtils.isEmpty(dataListStr)
        }
        // markIds is filled from getAmplitudes(), and prepareAmplitudeAndMark reads it as the
        // amplitude list; with no soundFileHelper both fields become null.
        streamInfo.markDataList = viewModel.soundFileHelper?.getMarkDataList()
        streamInfo.markIds = viewModel.soundFileHelper?.getAmplitudes()
    }
}
