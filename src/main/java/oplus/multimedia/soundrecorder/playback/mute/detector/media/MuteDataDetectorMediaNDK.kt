/*
 * Loads the native library silenceWrapper when an instance is created and exposes its silence
 * detector through native calls. These create the detector for a sample format, tune its
 * parameters, process frames of 16-bit samples, and release it.
 */
package oplus.multimedia.soundrecorder.playback.mute.detector.media

class MuteDataDetectorMediaNDK {

    init {
        System.loadLibrary("silenceWrapper")
    }


    external fun silenceDetectCreate(
        sampleRate: Int,
        bitDepth: Int,
        frameMs: Int,
        channelCount: Int
    )

    external fun silenceDetectSetParam(
        threshold: Short,
        minSilenceMs: Short,
        minSoundMs: Short,
        windowMs: Short
    )

    external fun silenceDetectProcess(
        data: ShortArray,
        dataLen: Short,
        endFlag: Short
    ): LongArray?

    external fun silenceDetectRelease()








}
