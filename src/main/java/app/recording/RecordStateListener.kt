/*
 * Declares the callbacks a recording component reports to: record, wave and save-file status, call
 * connection, service readiness and closing, configuration, name and mark changes.
 */
package app.recording

import android.app.RecoverableSecurityException

interface RecordStateListener {
    fun onRecordStatusChange(status: Int)
    fun onWaveStateChange(status: Int)
    /**
     * The defaults let callers report a save status with no name and no exception.
     */
    fun onSaveFileStateChange(
        status: Int,
        fileName: String = "",
        e: RecoverableSecurityException? = null
    )

    fun onRecordCallConnected()
    fun onCloseService()
    fun onConfigurationChanged()
    fun onRecordNameSet(name: String)
    fun onMarkDataChange(type: Int, offset: Int)
    fun onReadyService()
}
