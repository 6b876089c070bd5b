/*
 * process is called once per downloaded file, with its outcome. A failure marks the record's
 * download state failed by uuid. A success marks it succeeded, copies the cached file over the
 * record's path and starts a media scan. The scan's completion reaches onScanCompleted, which logs
 * and sends the local change broadcast.
 */
package com.milelia.cloudkit.sync.recovery

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import com.milelia.cloudkit.sync.bean.RecordTransferFile
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.common.constant.RecordConstant
import com.renlano.common.databean.Record
import com.renlano.common.db.RecorderDBUtil
import java.io.File
import java.io.IOException
import java.net.URI

/**
 * What follows one downloaded file of a restore: its record's download state, the file copied from the
 * SDK's download cache to the record's path, then a media scan of the file, after which the list is told
 * the recordings changed.
 */
object SyncDownloadBiz {
    private const val TAG = "SyncDownloadBiz"

    @JvmStatic
    fun process(context: Context, file: RecordTransferFile, success: Boolean) {
        val dbUtil = RecorderDBUtil.getInstance(context)
        if (!success) {
            dbUtil.updateDownloadStateByUUid(file.uuid, RecordConstant.SYNC_STATUS_RECOVERY_FILE_FAILED)
            return
        }
        dbUtil.updateDownloadStateByUUid(file.uuid, RecordConstant.SYNC_STATUS_RECOVERY_FILE_SUC)
        val path = file.record.data
        // With no path, the state stays succeeded, but no copy, scan or broadcast follows.
        if (path.isNullOrEmpty()) {
            DebugUtil.w(TAG, "process: downloaded record has no path ${file.uuid}")
            return
        }
        try {
            // overwrite replaces any file already at the path; an IOException here turns the
            // succeeded state set above back to failed.
            File(URI(file.getCacheUri())).copyTo(File(path), overwrite = true)
        } catch (e: IOException) {
            DebugUtil.w(TAG, "process: copy failed ${file.uuid} $e")
            dbUtil.updateDownloadStateByUUid(file.uuid, RecordConstant.SYNC_STATUS_RECOVERY_FILE_FAILED)
            return
        }
        // The scan finishes asynchronously, and the broadcast is sent only from its callback, so
        // the list hears of the file after the scan.
        MediaScannerConnection.scanFile(context, arrayOf(path), null) { scannedPath, uri ->
            onScanCompleted(file.record, scannedPath, uri)
        }
    }

    @JvmStatic
    fun onScanCompleted(record: Record, path: String?, uri: Uri?) {
        DebugUtil.i(TAG, "onScanCompleted ${record.uuid} path=$path uri=$uri")
        BaseUtil.sendLocalBroadcast(BaseApplication.getAppContext(), Intent("com.oplus.soundrecorder.recordFileChanged"))
    }
}
