/*
 * Collects recorder settings and file suffixes: encoder and output format codes, a WAV duration
 * cap, two sample rates, an AAC bitrate and audio format identifiers.
 */
package com.renlano.common.constant

object RecorderConstant {
    const val OP_WAV_ENCODER = 12
    const val OP_WAV_OUTPUT_FORMAT = 21
    // wav录制时长上限 5h == 18000000ms
    const val MAX_DURATION_WAV_MS = 18000000
    const val SAMPLE_RATE_44100 = 44100
    const val SAMPLE_RATE_48000 = 48000
    const val AAC_FILE_SUFFIX = ".aac"
    const val WAV_FILE_SUFFIX = ".wav"
    const val AMR_FILE_SUFFIX = ".amr"
    const val AMR_WB_FILE_SUFFIX = ".awb"
    const val MP3_FILE_SUFFIX = ".mp3"
    /**
     * 96000 bits per second, which is 96 kbps.
     */
    const val OP_ENCODE_BITRATE_AAC = 96000
    const val RECORDER_AUDIO_FORMAT_AMR_NB = 3
    const val RECORDER_AUDIO_FORMAT_AMR_WB = 4
    const val RECORDER_AUDIO_FORMAT_AAC_ADTS = 6
    const val RECORDER_AUDIO_FORMAT_MP3 = 9
    const val RECORDER_AUDIO_FORMAT_WAV = 11
}
