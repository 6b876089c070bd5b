package oplus.multimedia.soundrecorder.playback.mute.detector

import oplus.multimedia.soundrecorder.playback.mute.detector.media.MuteDataDetectorMedia

object MuteDataDetectorFactory {
    const val MUTE_DETECTOR_TYPE_MEDIA = 0
    /**
     * Each call returns a new media-based detector, whatever the type constant says.
     */
    fun createDetector(): IMuteDataDetector {
        return MuteDataDetectorMedia()
    }
}
