/*
 * Writes each record event it receives into the system log as one line under a single tag, with
 * the event's arguments. It keeps no state, so the same object can be registered wherever a record
 * listener is taken.
 */
package listener

import android.app.RecoverableSecurityException
import app.recording.RecordStateListener
import com.renlano.base.utils.DebugUtil

/**
 * Logs every record event the recorder service's view model passes on.
 */
object LogPrinter : RecordStateListener {
    private const val TAG = "RecordStateLog"

    override fun onRecordStatusChange(status: Int) = DebugUtil.i(TAG, "onRecordStatusChange $status")

    /**
     * Wave state and mark changes go out at debug level; every other event is logged at info.
     */
    override fun onWaveStateChange(status: Int) = DebugUtil.d(TAG, "onWaveStateChange $status")

    override fun onSaveFileStateChange(status: Int, fileName: String, e: RecoverableSecurityException?) =
        DebugUtil.i(TAG, "onSaveFileStateChange $status $fileName")

    override fun onRecordCallConnected() = DebugUtil.i(TAG, "onRecordCallConnected")

    override fun onCloseService() = DebugUtil.i(TAG, "onCloseService")

    override fun onConfigurationChanged() = DebugUtil.i(TAG, "onConfigurationChanged")

    override fun onRecordNameSet(name: String) = DebugUtil.i(TAG, "onRecordNameSet $name")

    override fun onMarkDataChange(type: Int, offset: Int) = DebugUtil.d(TAG, "onMarkDataChange $type $offset")

    override fun onReadyService() = DebugUtil.i(TAG, "onReadyService")
}
