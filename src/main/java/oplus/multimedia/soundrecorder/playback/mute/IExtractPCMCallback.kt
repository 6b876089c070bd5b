/*
 * Adds an input-readiness check, an extractor input hook and PCM output to the error callback;
 * isEnd marks the final chunk.
 */
package oplus.multimedia.soundrecorder.playback.mute

import android.media.MediaExtractor

interface IExtractPCMCallback : IExtractFormatCallback {

    fun checkInputAvailable(): Boolean

    fun onPostInputAvailable(audioCodec: MediaExtractor, sampleTimeUs: Long)

    fun onPostOutputAvailable(chunkPCM: ByteArray, isEnd: Boolean)

}
