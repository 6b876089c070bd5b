/*
 * A bound service that passes in-process local broadcasts to the SoundRecordBinder it returns from
 * onBind. onCreate registers one receiver for the start-and-bind action and the start-failed
 * action. A start-and-bind intent makes the binder bind the recorder service asynchronously, using
 * the intent's Boolean extra. A start-failed intent hands its RecordResult to the binder's
 * postResult. onDestroy releases the recorder-service binding and then unregisters the receiver.
 */
package oplus.multimedia.soundrecorder

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renlano.base.utils.DebugUtil
import com.renlano.recorderservice.RecordResult

class RecordStateService : Service() {

    companion object {
        const val TAG = "RecordStateService"
        /**
         * BreenoStartRecordUtil sends both actions with these extra keys, so changing a value here
         * changes what the receiver matches or reads.
         */
        const val START_AND_BIND_EXTER = "start_breno_extra"
        const val START_AND_BIND_RECORDER_SERVICE_ACTION =
            "com.oplus.soundrecorder.breeno.START_FORGROUD_SERVICE"
        const val START_RECORD_FAILED_ACTION = "com.oplus.soundrecorder.breeno.START_RECORD_FAILED"
        const val START_RECORD_FAILED_EXTRA = "breno_failed_extra"
    }

    /**
     * The field is null while nothing is registered. The null check in registerBroadCastReceiver
     * stops a second call from registering the receiver twice.
     */
    private var mBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Built with this service. Every onBind returns this same instance, and the receiver sends its
     * bind requests and results to it.
     */
    private var mSoundRecordBinder = SoundRecordBinder(this)

    private fun registerBroadCastReceiver() {
        DebugUtil.i(TAG, "registerBroadCastReceiver")
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val action = intent?.action
                    DebugUtil.i(TAG, "onReceive action $action")
                    // The two actions are tested with separate ifs. An intent carries one action,
                    // so at most one branch runs.
                    if (action?.contentEquals(START_AND_BIND_RECORDER_SERVICE_ACTION) == true) {
                        val fromInner = intent?.extras?.get(START_AND_BIND_EXTER)
                        val startAndBind = (fromInner as Boolean)
                        mSoundRecordBinder.bindRecorderServiceAsync(
                            this@RecordStateService,
                            startAndBind
                        )
                    }
                    if (action?.contentEquals(START_RECORD_FAILED_ACTION) == true) {
                        val recordResult =
                            intent?.getParcelableExtra<RecordResult>(START_RECORD_FAILED_EXTRA)
                        DebugUtil.i(TAG, "receive action $action, recordResult: $recordResult")
                        // A missing extra gives null, and then nothing is posted to the binder.
                        recordResult?.apply {
                            this.let { mSoundRecordBinder.postResult(it) }
                        }
                    }
                }
            }
            val intentFilter = IntentFilter()
            intentFilter.addAction(START_AND_BIND_RECORDER_SERVICE_ACTION)
            intentFilter.addAction(START_RECORD_FAILED_ACTION)
            LocalBroadcastManager.getInstance(this).apply {
                mBroadcastReceiver?.let { registerReceiver(it, intentFilter) }
            }
        }
    }

    private fun unRegisterBroadCastReceiver() {
        DebugUtil.i(TAG, "unRegisterBroadCastReceiver")
        mBroadcastReceiver?.let {
            LocalBroadcastManager.getInstance(this).apply {
                unregisterReceiver(it)
            }
            // Clearing the field lets registerBroadCastReceiver register a new receiver if it is
            // called again.
            mBroadcastReceiver = null
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        DebugUtil.i(TAG, "onBind $intent")
        return mSoundRecordBinder
    }

    override fun onCreate() {
        DebugUtil.i(TAG, "onCreate")
        super.onCreate()
        registerBroadCastReceiver()
    }

    override fun onDestroy() {
        DebugUtil.i(TAG, "onDestroy")
        // The recorder-service binding is released first, while the receiver is still registered.
        // Both steps run before super.onDestroy.
        mSoundRecordBinder.unbindRecorderServiceAsync(this)
        unRegisterBroadCastReceiver()
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        DebugUtil.i(TAG, "onUnbind $intent")
        return super.onUnbind(intent)
    }
}
