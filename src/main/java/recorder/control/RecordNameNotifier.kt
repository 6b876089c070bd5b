/*
 * A function that calls onRecordNameSet with the stored name on whichever listener it receives.
 */
package recorder.control

import app.recording.RecordStateListener

class RecordNameNotifier(val recordName: String): (RecordStateListener)->Unit {
    override fun invoke(listener: RecordStateListener) {
        listener.onRecordNameSet(recordName)
    }
}
