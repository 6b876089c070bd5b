/*
 * Tells one RecordStateListener that configuration changed; it fits as a notifyListeners block.
 */
package recorder.control

import app.recording.RecordStateListener

object ConfigurationChangedNotifier : (RecordStateListener) -> Unit {
    override fun invoke(listener: RecordStateListener) {
        listener.onConfigurationChanged()
    }
}
