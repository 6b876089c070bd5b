/*
 * Forwards a service-close event to one RecordStateListener when invoked.
 */
package recorder.control

import app.recording.RecordStateListener

object CloseServiceNotifier : (RecordStateListener) -> Unit {
    override fun invoke(listener: RecordStateListener) {
        listener.onCloseService()
    }
}
