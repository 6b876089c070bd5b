package oplus.multimedia.soundrecorder.playback.mute.detector

import android.content.Context
import oplus.multimedia.soundrecorder.playback.mute.IExtractFormatCallback
import oplus.multimedia.soundrecorder.playback.mute.MuteItem

interface IMuteDataDetector {
    /**
     * Returns null on failure, which the worker records as a failed load.
     */
    fun load(context: Context, sourceId: Long, callback: IExtractFormatCallback?): List<MuteItem>?
    fun release()
    /**
     * The worker calls this only when MuteDataState asks for it, and always before release.
     */
    fun cancel()
}
