/*
 * Gathers playback-module entry points registered under ConfigKey names, so other modules can use
 * them without referring to playback classes directly. They stop the convert text service, cancel
 * all convert tasks, identify PlaybackActivity or build intents for it, and start or clear mute
 * detection data for a file path.
 */
@file:JvmName("PlaybackHelperKt")

package app.playback

import android.content.Context
import android.content.Intent
import app.mimelia.ConfigKey
import com.renlano.base.utils.DebugUtil
import com.renlano.convertservice.convert.ConvertTaskThreadManager
import com.renlano.convertservice.convert.NewConvertTextService
import com.renlano.playback.PlaybackActivity
import oplus.multimedia.soundrecorder.playback.mute.MuteCacheManager
import oplus.multimedia.soundrecorder.playback.mute.detector.MuteDataDetectorWorker

@ConfigKey("stopConvertService")
fun stopConvertService(context: Context) {
    DebugUtil.i("ConvertManager", "stop convert service.")
    context.stopService(Intent(context, NewConvertTextService::class.java))
}

@ConfigKey("cancelAllConvertTask")
fun cancelAllConvertTask() {
    ConvertTaskThreadManager.cancelAllTask()
}

@ConfigKey("isPlaybackActivity")
fun isPlaybackActivity(context: Context): Boolean {
    // Checks the concrete type, so a ContextWrapper around a PlaybackActivity returns false.
    return context is PlaybackActivity
}

@ConfigKey("createPlaybackIntent")
fun createPlayBackIntent(context: Context): Intent {
    return Intent().apply {
        // Builds an explicit intent by class name within the caller's own package, with no extras
        // or flags.
        setClassName(context.packageName, PlaybackActivity::class.java.name)
    }
}

@ConfigKey("getPlaybackActivityClass")
fun getPlaybackActivityClass(): Class<*> {
    return PlaybackActivity::class.java
}

@ConfigKey("startMuteDetectIfNecessary")
fun startMuteDetectIfNecessary(filePath: String?) {
    MuteDataDetectorWorker.startMuteDetectIfNecessary(filePath)
}

@ConfigKey("clearMuteCache")
fun clearMuteCache(filePath: String) {
    MuteCacheManager.delete(filePath)
}
