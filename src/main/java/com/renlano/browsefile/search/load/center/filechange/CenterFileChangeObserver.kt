/*
 * Filters FileObserver events and forwards them as messages to a DmpWorkHandler running on its own
 * HandlerThread. initDmpWorkHander lazily creates the thread and handler, then registers a local
 * broadcast receiver on the main thread; when the move-restore broadcast arrives, the receiver
 * requests a full compare. initDmpSearch succeeds once per release cycle: it posts an init message
 * and an immediate recorder full compare. release quits the thread, drops the handler, unregisters
 * the receiver and resets the first-enter flag, so the next initDmpSearch runs again.
 */
package com.renlano.browsefile.search.load.center.filechange

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.FileObserver
import android.os.HandlerThread
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.browsefile.search.load.center.CenterDbUtils
import com.renlano.common.utils.CoroutineUtils
import recorder2.RecorderActionBridge

/**
 * 需要在关键时间 主动触发文件扫描，或是全量对比
 */
object CenterFileChangeObserver {

    private const val TAG = "CenterFileChangeObserver"
    private const val ACTION_MOVE_FINISHED = "action.move.restore.completed"
    /**
     * Cleared before the usability check, so a failed attempt because search is unusable still
     * blocks later calls until release resets it.
     */
    @Volatile
    private var mIsFirstEnter = true // 一次可搜索只初始化索引一次

    private var mHandlerThread: HandlerThread? = null
    internal var mDmpWorkHandler: DmpWorkHandler? = null
    private var mMoveCompleteReceiver: BroadcastReceiver? = null

    /**
     * The event must equal one of the listed constants exactly, so a combined bit mask is
     * rejected. Accepted paths must not start with the path currently being recorded, compared
     * ignoring case. Example: while "/rec/a.mp3" is recording, MODIFY on "/REC/A.mp3" returns
     * false. When no recording is in progress, every listed event passes.
     */
    private fun checkEventCanCallDmp(event: Int, path: String): Boolean {
        val mediaStoreEvent = arrayOf(
            FileObserver.MOVED_FROM,
            FileObserver.DELETE,
            FileObserver.MOVE_SELF,
            FileObserver.DELETE_SELF
        )
        val selfEvent = arrayOf(
            FileObserver.CREATE,
            FileObserver.MOVED_TO,
            FileObserver.MODIFY
        )
        val inBackupEvent = arrayOf(
            FileObserver.MOVE_SELF,
            FileObserver.DELETE_SELF,
        )

        val isMediaStoreEvent = mediaStoreEvent.contains(event)
        val isSelfEvent = selfEvent.contains(event)
        val isInBackUpEvent = inBackupEvent.contains(event)

        val shouldLoad = isMediaStoreEvent || isSelfEvent || isInBackUpEvent
        if (!shouldLoad) {
            return false
        }
        val recordingPath = RecorderActionBridge.getFileBeingRecorded()
        return recordingPath.isNullOrEmpty() || !path.startsWith(recordingPath, true)
    }

    /**
     * Shares the object lock with release, so creation cannot interleave with teardown. It does
     * nothing while a handler exists. The receiver registration is posted to the main thread, and
     * its null check keeps it registered only once.
     */
    @Synchronized
    private fun initDmpWorkHander() {
        if (mDmpWorkHandler == null) {
            val handlerThread = HandlerThread("handler_thread")
            handlerThread.start()
            val workLooper = handlerThread.looper
            mHandlerThread = handlerThread
            mDmpWorkHandler = DmpWorkHandler(workLooper)
            CoroutineUtils.doInMain {
                registerMoveCompleteReceiver()
            }
        }
    }

    internal fun registerMoveCompleteReceiver() {
        if (mMoveCompleteReceiver == null) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // 搬家恢复完成
                    mDmpWorkHandler?.sendEmptyMessage(DmpWorkHandler.MSG_WHAT_DMP_FULL_COMPARE)
                }
            }
            val filter = IntentFilter()
            filter.addAction(ACTION_MOVE_FINISHED)
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(receiver, filter)
            mMoveCompleteReceiver = receiver
        }
    }

    /**
     * Returns true only on the first call after startup or release, and only when center search is
     * usable.
     */
    fun initDmpSearch(): Boolean {
        DebugUtil.i(TAG, "initDmpSearch isFirstEnter $mIsFirstEnter")
        if (!mIsFirstEnter) {
            return false
        }
        mIsFirstEnter = false
        if (!CenterDbUtils.isCenterSearchUsable()) {
            DebugUtil.i(TAG, "initDmpSearch failure for dmp not enalbe")
            return false
        }
        initDmpWorkHander()
        mDmpWorkHandler?.sendEmptyMessage(DmpWorkHandler.MSG_WHAT_INIT_DMP)
        triggerRecorderFullCompare(true)
        return true
    }

    /**
     * Only allPath is checked and sent as the message object; path is just logged. MOVED_FROM and
     * DELETE map to a file delete, DELETE_SELF and MOVE_SELF map to a directory delete, and
     * CREATE, MODIFY and MOVED_TO map to an update.
     */
    fun onFileChange(event: Int, path: String?, allPath: String) {
        if (!checkEventCanCallDmp(event, allPath) || !CenterDbUtils.isCenterSearchUsableByFeature()) {
            return
        }
        DebugUtil.i(TAG, "fileChange event $event: path = $path")
        initDmpWorkHander()
        when (event) {
            FileObserver.MOVED_FROM,
            FileObserver.DELETE -> {
                mDmpWorkHandler?.let {
                    val msg = it.obtainMessage(DmpWorkHandler.MSG_WHAT_FILE_DELETE)
                    msg.obj = allPath
                    it.sendMessage(msg)
                }
            }
            FileObserver.DELETE_SELF,
            FileObserver.MOVE_SELF -> {
                mDmpWorkHandler?.let {
                    val msg = it.obtainMessage(DmpWorkHandler.MSG_WHAT_FILE_DIR_DELETE)
                    msg.obj = allPath
                    it.sendMessage(msg)
                }
            }
            FileObserver.MODIFY,
            FileObserver.MOVED_TO,
            FileObserver.CREATE -> {
                mDmpWorkHandler?.let {
                    val msg = it.obtainMessage(DmpWorkHandler.MSG_WHAT_FILE_UPDATE)
                    msg.obj = allPath
                    it.sendMessage(msg)
                }
            }
        }
    }

    /**
     * Calls the handler directly on the caller's thread instead of posting a message.
     */
    fun fileUpdateChangeSuccess(id: Long, path: String? = null) {
        if (!CenterDbUtils.isCenterSearchUsableByFeature()) {
            return
        }
        DebugUtil.i(TAG, "innerFileUpdateChanged...")
        initDmpWorkHander()
        mDmpWorkHandler?.fileUpdateChangeSuccess(id, path)
    }

    //释放资源，下次进入时重新初始化
    @Synchronized
    fun release() {
        DebugUtil.i(TAG, "release...")
        // The handler is released and nulled before its thread quits, so callers racing with
        // release see a null handler and skip.
        mDmpWorkHandler?.release()
        mDmpWorkHandler = null

        mHandlerThread?.quitSafely()
        mHandlerThread = null

        mIsFirstEnter = true
        mMoveCompleteReceiver?.let {
            LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(it)
            mMoveCompleteReceiver = null
        }
    }

    /**
     * An immediate request is always sent, with true as its object. A delayed request is dropped
     * if a compare message is already queued, so a burst collapses: three calls with a 1000 ms
     * delay inside one second post a single message.
     */
    fun triggerRecorderFullCompare(immediate: Boolean = false, delay: Long = 0L) {
        DebugUtil.i(TAG, "triggerRecorderFullCompare")
        initDmpWorkHander()
        if (immediate) {
            mDmpWorkHandler?.let {
                val msg = it.obtainMessage(DmpWorkHandler.MSG_WHAT_RECORDER_FULL_COMPARE)
                msg.obj = immediate
                it.sendMessage(msg)
            }
        } else {
            mDmpWorkHandler?.let {
                if (!it.hasMessages(DmpWorkHandler.MSG_WHAT_RECORDER_FULL_COMPARE)) {
                    it.sendEmptyMessageDelayed(DmpWorkHandler.MSG_WHAT_RECORDER_FULL_COMPARE, delay)
                }
            }
        }
    }

    /**
     * Does nothing until something has created the handler, because it does not call
     * initDmpWorkHander itself.
     */
    fun checkUnSyncDirtyUpdateData() {
        mDmpWorkHandler?.syncDirtyDataToDmp()
    }
}
