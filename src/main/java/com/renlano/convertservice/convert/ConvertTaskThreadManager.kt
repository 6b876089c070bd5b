/*
 * Keeps at most three conversion threads alive at once, keyed by media id, and is the single
 * process-wide object the service delegates to. Clients register a UI callback for an id, then
 * start or resume it: a new NewConvertTextRunnable is stored in taskMaps, started, and announced
 * by a local broadcast. When a thread's run ends, RunnableProgress removes it from taskMaps and
 * broadcasts the end. Once the map is empty, it fires the lifecycle callback so the owner can
 * stop. Both maps are concurrent because task threads remove entries while callers read them.
 */
package com.renlano.convertservice.convert

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager as Broadcasts
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.ConvertStatus
import java.util.concurrent.ConcurrentHashMap

object ConvertTaskThreadManager : IConvertProcess {
    const val TAG = "ConvertTaskThreadManager"

    /**
     * Upper bound checked by checkCanAddNewTask, also used as the maps' initial capacity; with ids
     * 1, 2 and 3 listed, a start for id 4 gets OVER_LIMIT.
     */
    const val LIMIT_SIZE = 3
    const val DEFAULT_NULL = 0
    /**
     * Result codes of checkCanAddNewTask that startOrResumeTask switches on.
     */
    const val ALREADY_RUNNING = 1
    const val OVER_LIMIT = 2
    const val CAN_ADD_NEW = 3

    /**
     * Set by the service in onCreate and cleared by releaseAll; it is called only from
     * checkFinalTaskEnd.
     */
    var jobManagerLifeCycleCallback: IJobManagerLifeCycleCallback? = null

    /**
     * Entries are added only in startOrResumeTask and removed only in
     * RunnableProgress.postConvertEnd, so a cancelled task stays listed until its thread returns
     * from run.
     */
    var taskMaps = ConcurrentHashMap<Long, NewConvertTextRunnable>(LIMIT_SIZE)
    /**
     * UI callbacks are kept apart from the tasks so one registered before a start can be handed to
     * the new runnable.
     */
    var mUICallbacks = ConcurrentHashMap<Long, IConvertCallback>(LIMIT_SIZE)

    override fun releaseConvert(mediaId: Long) {
        release(mediaId)
    }

    /**
     * The callback is looked up in mUICallbacks, so registerCallback must run first or the task
     * starts with no UI callback.
     */
    override fun startOrResumeConvert(mediaId: Long): Boolean {
        return startOrResumeTask(mediaId, mUICallbacks[mediaId])
    }

    override fun cancelConvert(mediaId: Long): Boolean {
        return cancelTask(mediaId)
    }

    override fun registerCallback(mediaId: Long, callback: IConvertCallback) {
        mUICallbacks[mediaId] = callback
        DebugUtil.i(
            TAG, "register ui callback $callback"
        )
    }

    /**
     * Detaches both the stored callback and the copies the running task pushed into its processes;
     * the task itself keeps running.
     */
    override fun unregisterCallback(mediaId: Long) {
        val callback = mUICallbacks.remove(mediaId)
        taskMaps[mediaId]?.unregisterConvertUiCallback()
        DebugUtil.i(
            TAG, "unregister ui callback $callback"
        )
    }

    /**
     * Returns true whenever the id is listed, without waiting for the thread; the entry leaves
     * taskMaps only when that thread's run ends.
     */
    private fun cancelTask(mediaId: Long): Boolean {
        var result = false
        if (!taskMaps.containsKey(mediaId)) {
            DebugUtil.i(TAG, "maps not contains mediaId: $mediaId, no need to add task again")
        } else {
            result = true
            taskMaps[mediaId]?.cancelWork()
        }
        return result
    }

    fun checkIsTaskRunning(mediaId: Long): Boolean {
        return taskMaps.containsKey(mediaId)
    }

    /**
     * Returns false only for OVER_LIMIT; ALREADY_RUNNING counts as success and re-attaches the
     * given callback to the live task, which lets a UI resume following a running conversion.
     */
    private fun startOrResumeTask(mediaId: Long, convertUiCallback: IConvertCallback?): Boolean {
        var result = true
        val checkCanAddNewTask = checkCanAddNewTask(mediaId)
        when (checkCanAddNewTask) {
            ALREADY_RUNNING -> {
                taskMaps[mediaId]?.registerConvertUiCallback(convertUiCallback)
                DebugUtil.i(
                    TAG,
                    "maps already contains mediaId: $mediaId, no need to add task again"
                )
            }
            OVER_LIMIT -> {
                result = false
                DebugUtil.i(TAG, "maps limit reached : runnable $mediaId, not add to manager")
            }
            CAN_ADD_NEW -> {
                //如果以上前置条件满足，则join队列
                val convertTextRunnable =
                    NewConvertTextRunnable(mediaId)
                // The progress callback and the map entry are set before start(), so even a thread
                // that ends at once finds its hook and its entry to remove.
                convertTextRunnable.let {
                    it.mConvertUiCallback = convertUiCallback
                    it.runnableProgressCallback = RunnableProgress
                    taskMaps[mediaId] = it

                    it.start()
                    DebugUtil.i(TAG, "convertRunnable $mediaId start run")
                    sendBroadcastNotifyConvertStatus(mediaId)
                }
            }
        }
        return result
    }

    /**
     * Cancels each task without removing entries; each thread removes itself once its run returns.
     */
    fun cancelAllTask() {
        taskMaps.forEach {
            val runnable = it.value
            runnable.cancelWork()
        }
    }

    /**
     * The id check comes first, so an id already listed gets ALREADY_RUNNING even when the map is
     * full.
     */
    fun checkCanAddNewTask(mediaId: Long): Int {
        return if (taskMaps.containsKey(mediaId)) {
            DebugUtil.i(
                TAG,
                "checkCanAddNewTask: $mediaId already running, no need to "
            )
            ALREADY_RUNNING
        } else if (taskMaps.size >= LIMIT_SIZE) {
            DebugUtil.i(
                TAG,
                "maps limit reached : runnable $mediaId, can not add"
            )
            OVER_LIMIT
        } else {
            CAN_ADD_NEW
        }
    }

    /**
     * Called after both end and cancel, but a cancelled task is normally still listed at that
     * point, so in practice the owner is notified from the end path after the last thread removes
     * itself.
     */
    fun checkFinalTaskEnd(mediaId: Long) {
        //如果退出了，同时后面已经没有任务，可以唤起lifeCycleCallback的onEnd
        if (taskMaps.isEmpty()) {
            DebugUtil.i(
                TAG,
                "checkFinalTaskEnd: onFinalJobEnd ${mediaId}"
            )
            jobManagerLifeCycleCallback?.onFinalJobEnd(mediaId)
        }
    }

    fun checkNoTaskRunning(): Boolean {
        DebugUtil.i(
            TAG,
            "checkNoTaskRunning = ${taskMaps.isEmpty()}"
        )
        return taskMaps.isEmpty()
    }

    fun getCurrentConvertStatus(mediaId: Long): ConvertStatus? {
        return taskMaps[mediaId]?.getCurrentConvertStatus()
    }

    /**
     * Does nothing for an unlisted id; otherwise cancels the task and clears its UI callbacks,
     * leaving removal to its thread.
     */
    fun release(mediaId: Long) {
        DebugUtil.i(TAG, "release: $mediaId")
        taskMaps[mediaId]?.release()
    }

    /**
     * Clears stored callbacks, then releases each listed task, which also clears the callbacks
     * inside it; the lifecycle callback is dropped last so later thread endings cannot reach the
     * owner.
     */
    fun releaseAll() {
        DebugUtil.i(TAG, "release all")
        mUICallbacks.clear()
        taskMaps.keys.forEach {
            release(it)
        }
        jobManagerLifeCycleCallback = null
    }

    /**
     * 通知vm是否开始转写
     */
    private fun sendBroadcastNotifyConvertStatus(mediaId: Long, isConvert: Boolean = true) {
        DebugUtil.d(TAG, "sendBroadcastNotifyConvertStatus isConvert: $isConvert")
        // Sends true when a task starts and false after it ends or is cancelled, through
        // LocalBroadcastManager, so only receivers in this app process get the media id and flag.
        var intent: Intent = Intent("oplus.multimedia.soundrecorder.convertStatusUpdate").apply {
            putExtra("key_convert_record_id", mediaId)
            putExtra("key_convert_status", isConvert)
        }
        Broadcasts.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent)
    }

    /**
     * Hooks each runnable calls on itself; the two pre hooks do nothing here.
     */
    object RunnableProgress : IConvertTextRunnableProgress {
        override fun preStartConvert(runnable: NewConvertTextRunnable) {

        }

        /**
         * Removal comes before checkFinalTaskEnd, so the last thread to end sees an empty map and
         * triggers the lifecycle callback.
         */
        override fun postConvertEnd(runnable: NewConvertTextRunnable) {
            taskMaps.remove(runnable.mediaId)
            DebugUtil.i(
                TAG,
                "postStartConvert, taskMaps remove = ${runnable.mediaId}"
            )
            checkFinalTaskEnd(runnable.mediaId)
            //结束后通知当前文件转写结束
            sendBroadcastNotifyConvertStatus(runnable.mediaId, false)
        }

        override fun preCancelConvert(runnable: NewConvertTextRunnable) {


        }

        override fun postCancelConvert(runnable: NewConvertTextRunnable) {
            checkFinalTaskEnd(runnable.mediaId)
            //结束后通知当前文件转写结束
            sendBroadcastNotifyConvertStatus(runnable.mediaId, false)
        }

    }
}
