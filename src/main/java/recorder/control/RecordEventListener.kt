package recorder.control

/**
 * Events of the recording itself that the record view model passes on to its listeners.
 */
interface RecordEventListener {
    fun onRecordCallConnected()
    fun onRecordStatusChange(state: Int)
}
