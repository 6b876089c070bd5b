/*
 * A bound service that forwards every conversion request to the ConvertTaskThreadManager singleton
 * and stops itself when no work is left. On unbind it stops only if no task is listed. Otherwise,
 * the lifecycle callback installed in onCreate calls stopSelf once the last task thread ends.
 * onDestroy releases every task, so destroying the service cancels all conversions in progress.
 */
package com.renlano.convertservice.convert

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.ConvertStatus

/**
 * 转写Service
 * 用于接受转写请求，和转写动作
 */
class NewConvertTextService : Service(), IConvertProcess {
    companion object {
        const val TAG = "NewConvertTextService"
    }

    private var mMainHandler: Handler? = Handler(Looper.getMainLooper())
    var mConvertTaskManager: ConvertTaskThreadManager? = null

    override fun onCreate() {
        super.onCreate()
        mConvertTaskManager = ConvertTaskThreadManager
        // callback is a property initializer, which runs during construction, so it is already set
        // here even though it is declared below.
        ConvertTaskThreadManager.jobManagerLifeCycleCallback = callback
    }


    //如果set了一个callback，在JobManager所有Job都执行完后，通知Service停止自己
    var callback: IJobManagerLifeCycleCallback = object :
        IJobManagerLifeCycleCallback {
        // Reached from checkFinalTaskEnd after a task ends or is cancelled; per Android service
        // rules, the service is destroyed only once no client remains bound.
        override fun onFinalJobEnd(mediaId: Long) {
            DebugUtil.i(TAG, "onFinalJobEnd, stop Service")
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        DebugUtil.i(TAG, "onBind")
        // Hands out a binder that wraps this instance, so clients call the methods below directly.
        return NewConvertTextBinder(this)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        DebugUtil.i(TAG, "onUnbind")
        // While tasks are still listed, the service keeps running past the last unbind, and
        // onFinalJobEnd stops it later.
        if (ConvertTaskThreadManager.checkNoTaskRunning()) {
            DebugUtil.i(TAG, "no TASK running , stop Service")
            stopSelf()
        }
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        DebugUtil.i(TAG, "onDestory")
        super.onDestroy()
        // Cancels and releases every task and drops the lifecycle callback, so threads that end
        // afterwards cannot call stopSelf on this destroyed service.
        ConvertTaskThreadManager.releaseAll()
        mConvertTaskManager = null

        mMainHandler?.removeCallbacksAndMessages(null)
        mMainHandler = null
    }

    fun checkConvertTaskRunning(mediaId: Long): Boolean {
        return ConvertTaskThreadManager.checkIsTaskRunning(mediaId)
    }

    fun getConvertStatus(mediaId: Long) : ConvertStatus? {
        return ConvertTaskThreadManager.getCurrentConvertStatus(mediaId)
    }

    /**
     * Returns one of the manager's codes: ALREADY_RUNNING, OVER_LIMIT or CAN_ADD_NEW.
     */
    fun checkCanAddNewTask(mediaId: Long): Int {
        return ConvertTaskThreadManager.checkCanAddNewTask(mediaId)
    }

    override fun registerCallback(mediaId: Long, callback: IConvertCallback) {
        DebugUtil.i(TAG, "registerCallback mediaId: $mediaId")
        ConvertTaskThreadManager.registerCallback(mediaId, callback)
    }

    override fun unregisterCallback(mediaId: Long) {
        DebugUtil.i(TAG, "unregisterCallback mediaId: $mediaId")
        ConvertTaskThreadManager.unregisterCallback(mediaId)
    }

    override fun startOrResumeConvert(mediaId: Long): Boolean {
        DebugUtil.i(TAG, "startConvert")
        return ConvertTaskThreadManager.startOrResumeConvert(mediaId)

    }

    override fun cancelConvert(mediaId: Long): Boolean {
        DebugUtil.i(TAG, "cancelConvert")
        return ConvertTaskThreadManager.cancelConvert(mediaId)
    }

    override fun releaseConvert(mediaId: Long) {
        DebugUtil.i(TAG, "releaseConvert")
        ConvertTaskThreadManager.releaseConvert(mediaId)
    }


}
