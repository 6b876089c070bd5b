/*
 * Exposes recording control (stop, pause, resume, status query and result callbacks) to other
 * processes through an AIDL stub, and drives an in-process recorder service that it binds on
 * demand. The stop, pause and resume calls check the caller's permission, block on a
 * lock-and-condition pair until the connection has delivered the service object, and then forward
 * to it. Binding and unbinding run on a shared single-thread executor, and the mIsBind flag keeps
 * them from repeating. The connection hooks a result listener into the service's process
 * controller. Each result it receives is broadcast to the registered remote callbacks, and the
 * service is then unbound unless the result is an intermediate one.
 */
package oplus.multimedia.soundrecorder

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.os.RemoteCallbackList
import android.os.RemoteException
import binder.RecorderBinder
import com.renlano.base.utils.DebugUtil
import com.renlano.common.executor.ExecutorManager
import com.renlano.recorderservice.RecordResult
import com.renlano.recorderservice.RecordStatus
import com.renlano.recorderservice.RecorderService
import recorder2.RecorderActionBridge
import ui.recording.RecordResultListener
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The recordStateService both supplies the context used for binding and performs the caller
 * permission check in every AIDL method.
 */
class SoundRecordBinder(var recordStateService: RecordStateService) : ISoundRecordInterface.Stub() {
    companion object {
        const val TAG = "SoundRecordBinder"
        const val RECORD_SIZE_LIMIT = 500 * 1024 * 1024L
    }

    /**
     * Volatile because the connection callbacks and unbinding write it while binder threads read
     * it in the AIDL methods; null means there is no usable service.
     */
    @Volatile
    var mRecorderService: RecorderService? = null

    /**
     * True from a bind request until the matching unbind, so repeated bind or unbind requests
     * return early.
     */
    @Volatile
    private var mIsBind = false
    private var mWaitLock = ReentrantLock()
    /**
     * Binder threads wait on this condition in checkAndWaitBindRecordService, and the connection
     * callbacks signal it after setting or clearing mRecorderService.
     */
    private var mCondition = mWaitLock.newCondition()
    var mRemoteCallbackList = RemoteCallbackList<IRecordActionCallback>()
    private var mLastResult: RecordResult? = null
    var mRecordResultCallback: RecordResultListener = object : RecordResultListener {
        override fun onRecordResultArrived(result: RecordResult?) {
            // If the last action was 3 and the new one is 4, the earlier result is broadcast. A
            // new action 3 is only stored: it is neither broadcast nor followed by unbinding. Any
            // other action is broadcast itself and followed by unbinding. The new result always
            // replaces mLastResult.
            if (result == null) return
            DebugUtil.i(TAG, "onRecordResultArrived : $result")
            // a stop result following a "stopping" result is reported with the earlier result
            if ((mLastResult?.currentAction == 3 && result.currentAction == 4)) {
                actionResult(mLastResult!!)
            } else if (result.currentAction != 3) {
                actionResult(result)
            }
            if (result.currentAction != 3) {
                unbindRecorderServiceAsync(recordStateService)
            }
            mLastResult = result
        }
    }

    internal fun actionResult(result: RecordResult) {
        // beginBroadcast returns the number of registered callbacks and must be matched by the
        // finishBroadcast below; starting another broadcast before that finish makes
        // RemoteCallbackList throw IllegalStateException.
        val num = mRemoteCallbackList.beginBroadcast()
        DebugUtil.i(TAG, "actionResult begin $num")
        for (i in 0 until num) {
            val recordActionCallback = mRemoteCallbackList.getRegisteredCallbackItem(i)
            try {
                recordActionCallback?.onRecordResult(result)
                DebugUtil.i(TAG, "actionResult onRecordResult $result")
            } catch (e: RemoteException) {
                DebugUtil.e(TAG, "actionResult error", e)
            }
        }
        mRemoteCallbackList.finishBroadcast()
    }

    fun postResult(result: RecordResult) {
        DebugUtil.i(TAG, "postResult $result")
        // On the main thread the broadcast is handed to the single executor, so the outgoing
        // binder calls do not run there; on any other thread it runs directly on the caller's
        // thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // singleExecutor is nullable, and when it is null the result is not broadcast at all.
            ExecutorManager.singleExecutor?.execute { actionResult(result) }
        } else {
            actionResult(result)
        }

    }

    fun bindRecorderServiceAsync(context: Context, needStartRecordAfterBind: Boolean = false) {
        // If singleExecutor is null, no binding is attempted.
        ExecutorManager.singleExecutor?.execute {
            bindRecorderService(context, needStartRecordAfterBind)
        }
    }

    fun unbindRecorderServiceAsync(context: Context) {
        ExecutorManager.singleExecutor?.execute {
            unbindRecorderService(context)
        }
    }

    /**
     * bind service
     */
    fun bindRecorderService(context: Context, needStartRecordAfterBind: Boolean = false) {
        try {
            DebugUtil.i(
                TAG,
                "bindRecorderService mIsBind $mIsBind, context $context, needStartRecordAfterBind $needStartRecordAfterBind, SoundRecordBinder $this"
            )
            // Returns early while a bind is outstanding, even if the service has not connected
            // yet.
            if (mIsBind) {
                DebugUtil.e(TAG, "bindRecorderService already bind, no need bind again")
                return
            }
            val intent = Intent("oplus.intent.action.RECORDER_SERVICE")
            // Limiting the intent to this app's own package makes the action resolve only within
            // this app.
            intent.setPackage(context.packageName)
            intent.putExtra("need_start_record_after_bind", needStartRecordAfterBind)
            DebugUtil.i(TAG, " bindRecorderService ")
            // Binding through applicationContext keeps the connection independent of the lifetime
            // of the caller's context.
            context.applicationContext.bindService(
                intent,
                mRecorderServiceConnection,
                Context.BIND_AUTO_CREATE
            )
            mIsBind = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkAndWaitBindRecordService() {
        DebugUtil.i(TAG, "checkAndWaitBindRecordService")
        // await releases mWaitLock while it waits, so onServiceConnected can take the lock, set
        // the service and signal. If the service is already set, the method returns at once.
        mWaitLock.withLock {
            if (mRecorderService == null) {
                // The bind is queued on the executor instead of being done here, so it runs on
                // another thread while this binder thread waits.
                bindRecorderServiceAsync(recordStateService)
                mCondition.await()
            } else {
                DebugUtil.i(
                    TAG,
                    "checkAndWaitBindRecordService mRecordService not null, no need to wait"
                )
            }
        }
    }

    /**
     * unbindService
     * @param context
     */
    internal fun unbindRecorderService(context: Context) {
        try {
            if (!mIsBind) {
                DebugUtil.e(TAG, "unbindRecorderService already unbind, no need unbind again")
                return
            }
            DebugUtil.d(TAG, " unbindRecorderService ")
            context.applicationContext.unbindService(mRecorderServiceConnection)
            // Clearing the service here makes the next AIDL call find it null, so that call binds
            // again before forwarding.
            mIsBind = false
            mRecorderService = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class RecorderServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            DebugUtil.i(TAG, "onRecorderServiceConnected")
            mWaitLock.withLock {
                // The cast assumes that the service runs in this process and returns a
                // RecorderBinder; any other binder throws ClassCastException.
                mRecorderService = (service as RecorderBinder).recorderService
                if (mRecorderService == null) {
                    DebugUtil.i(TAG, "onServiceConnected, RecorderService is null")
                    mCondition.signalAll()
                    // Returning inside withLock releases the lock and leaves onServiceConnected. A
                    // null service therefore skips both the listener registration and the
                    // auto-start, and the woken waiters still find it null.
                    return
                }
                mRecorderService?.let {
                    DebugUtil.i(
                        "RecorderService",
                        "registerRecordResultCallback $mRecordResultCallback, mRecordProcessController: ${it.mRecordProcessController}"
                    )
                    // From here on, results from the process controller reach
                    // mRecordResultCallback, which broadcasts them.
                    it.mRecordProcessController?.recordResultCallback = mRecordResultCallback
                }
                mCondition.signalAll()
            }
            val currentRecordStatus = RecorderActionBridge.getCurrentStatus()
            // This default of true is only logged; the check below skips the auto-start only when
            // the flag is exactly false.
            val needStartAfterBind = mRecorderService?.needStartAfterBind ?: true
            DebugUtil.i(
                TAG,
                "onRecorderServiceConnected currentRecordStatus: $currentRecordStatus, needStartAfterBind: $needStartAfterBind"
            )
            if (mRecorderService?.needStartAfterBind == false) {
                return
            }
            // Recording starts only when the bridge reports status 0 or -1; any other status is
            // logged and left unchanged. The status is read again here instead of reusing
            // currentRecordStatus.
            when (RecorderActionBridge.getCurrentStatus()) {
                0,
                -1 -> {
                    //开始录音
                    mRecorderService?.startRecording()
                }
                else -> {
                    DebugUtil.e(
                        TAG,
                        "onRecorderServiceConnected currentRecordStatus : ${RecorderActionBridge.getCurrentStatus()}"
                    )
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            DebugUtil.i(TAG, "onRecorderServiceDisconnected")
            mRecorderService?.let {
                DebugUtil.i(
                    "RecorderService",
                    "unRegisterRecordResultCallback mRecordProcessController: ${it.mRecordProcessController}"
                )
                // Detaching the listener before the service is cleared stops results from the lost
                // service from reaching the broadcast.
                it.mRecordProcessController?.recordResultCallback = null
            }
            mWaitLock.withLock {
                mRecorderService = null
                // Waiting AIDL threads wake, find the service null, and their forwarded calls do
                // nothing.
                mCondition.signalAll()
            }
        }

    }

    var mRecorderServiceConnection = RecorderServiceConnection()

    override fun stopRecord() {
        // enforceCallingPermission throws SecurityException when the calling process lacks the
        // permission, so nothing below runs for that caller.
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        DebugUtil.i(TAG, "AIDL stop record, recordService $mRecorderService")
        // Both stop calls use ?., so they are skipped if the service is still null after the wait.
        checkAndWaitBindRecordService()
        mRecorderService?.stopRecording()
        mRecorderService?.stopRecordingWith("", "", true, 1)
    }

    override fun registerCallback(callback: IRecordActionCallback?): Boolean {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        // register returns false when the callback's process has already died, and
        // RemoteCallbackList drops registered callbacks automatically when their process dies.
        val registered = mRemoteCallbackList.register(callback)
        DebugUtil.i(TAG, "registerCallback $callback, registered $registered")
        return registered
    }

    override fun unRegisterCallback(callback: IRecordActionCallback?): Boolean {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        // unregister returns false when the callback was not registered.
        val unregistered = mRemoteCallbackList.unregister(callback)
        DebugUtil.i(TAG, "unRegisterCallback $callback, unregistered $unregistered")
        return unregistered
    }

    override fun queryStatus(): RecordStatus {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        // Builds a fresh status and fills it through three helpers; unlike the control methods, it
        // neither binds nor waits for the service.
        val recordStatus = RecordStatus()
        BreenoStartRecordUtil.getOtherStatus(recordStatus)
        BreenoStartRecordUtil.getCurrentRecordStatus(recordStatus)
        BreenoStartRecordUtil.getErrorStatus(recordStatus)
        DebugUtil.d(TAG, "queryStatus")
        return recordStatus
    }

    override fun pauseRecord() {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        DebugUtil.i(TAG, "AIDL pause record, recordService $mRecorderService")
        // Pause and resume follow the same permission, wait and forward sequence as stopRecord,
        // and are skipped if no service arrives.
        checkAndWaitBindRecordService()
        mRecorderService?.pauseRecording()
    }

    override fun resumeRecord() {
        recordStateService.enforceCallingPermission("oplus.permission.OPLUS_COMPONENT_SAFE", null)
        DebugUtil.i(TAG, "AIDL resume record, recordService $mRecorderService")
        checkAndWaitBindRecordService()
        mRecorderService?.resumeRecording()
    }

}
