package statusbar

import app.bridge.SeedlingBridge
import app.renvorio.FluidStatusBar
import app.renvorio.RecordStatusBarHelper
import app.renvorio.SeedlingStatusBar
import app.renvorio.dismissStatusBar
import com.renlano.base.BaseApplication
import recorder.control.AmplitudeKeys

/**
 * Shows the recording in the status bar while one runs and hides it after: the live card where
 * the system has one, else the seedling bar, else the plain strip.
 */
object RecordStatusBarUpdater {

    fun showOrHide(from: String, forceShow: Boolean?) {
        val application = BaseApplication.getApplication() ?: return
        val recording = AmplitudeKeys.isRecordingActive()
        val force = forceShow == true
        when {
            SeedlingBridge.isSupportFluidCloud(application) && !RecordStatusBarHelper.fluidShowFailed -> {
                if (recording) FluidStatusBar.show(application, force, from) else FluidStatusBar.dismiss(application, force, from)
            }
            SeedlingBridge.isSupportSystemSendIntent(application) -> {
                if (recording) SeedlingStatusBar.show(application, force, from) else SeedlingStatusBar.dismiss(application, force, from)
            }
            recording -> RecordStatusBarHelper.show(application, from)
            else -> dismissStatusBar(application, force, from)
        }
    }

    /**
     * After a forced hide the next recording tries the live card again.
     */
    fun reset() {
        RecordStatusBarHelper.fluidShowFailed = false
    }
}
