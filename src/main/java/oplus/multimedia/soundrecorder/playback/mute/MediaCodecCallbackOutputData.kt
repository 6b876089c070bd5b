/*
 * Bundles a PCM chunk, its end flag, codec, buffer index and nullable callback together.
 */
package oplus.multimedia.soundrecorder.playback.mute

import android.media.MediaCodec

class MediaCodecCallbackOutputData(
    val callback: IExtractPCMCallback?,
    val chunkPCM: ByteArray,
    val  codec: MediaCodec,
    val index: Int,
    val isEnd: Boolean
)
