/*
 * Keeps the speaker receiver registered while run's coroutine lives, and reloads the speaker mode
 * each time the view lifecycle reaches RESUMED.
 */
package browse

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.recorder.speaker.SpeakerReceiver
import app.recorder.speaker.SpeakerStateManager

/** 加载初始扬声器模式并监听扬声器变化 */
class LoadSpeakerModeCoroutine(private val fragment: BrowseFragment) {
    suspend fun run() {
        // The receiver hears device changes while the view lives.
        val receivers = BroadcastReceiverManager(fragment.requireContext().applicationContext)
        receivers.registerSpeakerReceiver()
        try {
            // repeatOnLifecycle suspends until the lifecycle is destroyed or the coroutine is
            // cancelled, so the finally block unregisters the receiver only at that point.
            fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                LoadSpeakerModeBody(fragment).run()
            }
        } finally {
            receivers.unregisterSpeakerReceiver()
        }
    }

    class LoadSpeakerModeBody(private val fragment: BrowseFragment) {
        fun run() {
            SpeakerStateManager.initManager()
            fragment.recordViewModel.speakerModeController.run {
                val OLD = SpeakerStateManager.getInstance().speakerState
                val NEW = SpeakerStateManager.shouldUseSpeaker()
                // loadInitMode gets the stored speaker state and the value that shouldUseSpeaker
                // reports now.
                loadInitMode(OLD, NEW)
            }
            // Each resume reassigns the receiver's listener to this fragment's controller.
            SpeakerReceiver.getInstance().listener = fragment.recordViewModel.speakerModeController
        }
    }
}
