package ui.recording

/**
 * Told when the phone's audio mode changes (a call comes or ends) while the recorder runs.
 */
interface RecordingModeListener {
    fun onModeChanged(mode: Int)
}
