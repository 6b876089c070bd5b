/*
 * Bundles two codec references, buffer info, a nullable callback and a buffer index into one
 * object.
 */
package oplus.multimedia.soundrecorder.playback.mute

import android.media.MediaCodec

class MediaCodecCallbackInputData(
    val audioCodec: MediaCodec,
    val info: MediaCodec.BufferInfo,
    val callback: IExtractPCMCallback?,
    val codec: MediaCodec,
    val index: Int
)
