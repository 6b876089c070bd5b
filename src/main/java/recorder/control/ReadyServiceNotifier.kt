/*
 * Forwards a service-ready event to one RecordStateListener when invoked.
 */
package recorder.control

import app.recording.RecordStateListener

object ReadyServiceNotifier : (RecordStateListener) -> Unit {
    override fun invoke(listener: RecordStateListener) {
        listener.onReadyService()
    }
}
