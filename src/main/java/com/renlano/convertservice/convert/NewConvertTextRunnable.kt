/*
 * Runs one conversion on its own thread. run builds a ProcessConvert and a ProcessSendOCS that
 * wraps it, processes the shared ConvertRecord, then reports the end to runnableProgressCallback.
 * cancelWork runs on the caller's thread: it sets a flag, cancels whichever processes exist and
 * reports the cancel. The UI callback is held here and copied into both processes, so it can be
 * swapped or cleared while the thread runs.
 */
package com.renlano.convertservice.convert

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.databean.ConvertStatus
import com.renlano.convertservice.process.ProcessConvert
import com.renlano.convertservice.process.ProcessSendOCS

class NewConvertTextRunnable(val mediaId: Long) : Thread(),
    CancelableRunnable {
    companion object {
        const val TAG = "NewConvertTextRunable"
    }

    /**
     * Passed to process on the task thread and read by getCurrentConvertStatus from callers.
     */
    @Volatile
    var mConvertRecord: ConvertRecord = ConvertRecord(mediaId)

    var runnableProgressCallback: IConvertTextRunnableProgress? = null
    var mConvertUiCallback: IConvertCallback? = null
        set(value) {
            field = value
        }

    @Volatile
    private var mProcessConvert: ProcessConvert? = null
    @Volatile
    private var mProcessSendOCS: ProcessSendOCS? = null
    @Volatile
    private var mCancelled = false

    /**
     * Builds a new ConvertStatus from the record's upload and convert status on each call.
     */
    fun getCurrentConvertStatus(): ConvertStatus {
        val status = mConvertRecord.let {
            ConvertStatus(it.uploadStatus, it.convertStatus)
        }
        DebugUtil.i("NewConvertTextRunable", "status: ${status.uploadStatus},${status.convertStatus}")
        return status
    }

    /**
     * postConvertEnd follows whenever doRun returns, including the early return after a cancel, so
     * the manager can drop the task from taskMaps.
     */
    override fun run() {
        DebugUtil.i(TAG, "runnable$mediaId start run")
        doRun()
        postConvertEnd()
    }

    /**
     * Processes that already exist get the callback at once; if none exist yet, doRun picks it up
     * from mConvertUiCallback.
     */
    fun registerConvertUiCallback(convertUiCallback: IConvertCallback?) {
        mConvertUiCallback = convertUiCallback
        mProcessConvert?.convertCallback = convertUiCallback
        mProcessSendOCS?.convertCallback = convertUiCallback
    }

    fun unregisterConvertUiCallback() {
        mConvertUiCallback = null
        mProcessConvert?.convertCallback = null
        mProcessSendOCS?.convertCallback = null
    }

    override fun cancelWork() {
        mCancelled = true
        doCancel()
        postCancelConvert()
    }

    fun doRun() {
        DebugUtil.e(TAG, "doRun: $mediaId")
        mProcessConvert = ProcessConvert(null, mConvertUiCallback)
        mProcessSendOCS = ProcessSendOCS(mProcessConvert, mConvertUiCallback)
        // Checked after the processes are built: a cancel that came earlier found nothing to
        // cancel, so only this flag stops the work.
        if (mCancelled) return
        mProcessSendOCS?.process(mConvertRecord)
    }

    fun doCancel() {
        mProcessConvert?.cancel()
        mProcessSendOCS?.cancel()
    }

    /**
     * UI callbacks are cleared before the manager removes the task and broadcasts the end.
     */
    fun postConvertEnd() {
        DebugUtil.i(
            TAG,
            "postStartConvert $mediaId"
        )
        unregisterConvertUiCallback()
        runnableProgressCallback?.postConvertEnd(this)

    }

    fun postCancelConvert() {
        DebugUtil.i(
            TAG,
            "postCancelConvert $mediaId"
        )
        runnableProgressCallback?.postCancelConvert(this)
    }

    /**
     * Cancels, then also clears the UI callbacks, which cancelWork alone leaves in place.
     */
    fun release() {
        cancelWork()
        unregisterConvertUiCallback()
    }
}
