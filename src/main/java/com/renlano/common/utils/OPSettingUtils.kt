/*
 * Stores and reads the chosen recording audio format in a private preferences file, whose handle
 * is cached on first use from the application context. Callers pass and receive format codes 11, 6
 * and 9, while the file holds the OP_AUDIO_FORMAT_* values. The two private converters map between
 * them, so saving 11 stores OP_AUDIO_FORMAT_WAV and reading it back returns 11.
 */
package com.renlano.common.utils

import android.content.Context
import android.content.SharedPreferences

object OPSettingUtils {
    const val OPSOUND_SP_NAME = "opsoundrecorder_share"
    const val OPSOUND_AUDIO_FORMAT_TYPE = "audio_format_type"
    const val OP_AUDIO_FORMAT_AAC = 1 // 标准格式
    const val OP_AUDIO_FORMAT_WAV = 2 // 无损编码
    const val OP_AUDIO_FORMAT_MP3 = 3 // 高压缩率编码，默认

    private var sOpSharedPreferences: SharedPreferences? = null
    /**
     * Returns false only for a null context; otherwise the preferences handle is created once and
     * reused by later calls.
     */
    private fun checkInitPref(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (sOpSharedPreferences == null) {
            sOpSharedPreferences = context
                .getSharedPreferences(OPSOUND_SP_NAME, Context.MODE_PRIVATE)
        }
        return sOpSharedPreferences != null
    }

    @JvmStatic
    fun getOPAudioFormat(context: Context): Int {
        // Falls back to OP_AUDIO_FORMAT_MP3 when nothing is stored, which converts to 9.
        var oPAudioFormatSavedValue = OP_AUDIO_FORMAT_MP3
        if (checkInitPref(context.applicationContext)) {
            oPAudioFormatSavedValue =
                sOpSharedPreferences?.getInt(OPSOUND_AUDIO_FORMAT_TYPE, OP_AUDIO_FORMAT_MP3)
                    ?: OP_AUDIO_FORMAT_MP3
        }
        return convertSaveValueToAudioFormat(oPAudioFormatSavedValue)
    }

    // 保存值转换为录音格式：WAV -> 11，AAC -> 6，其余 -> 9（MP3）
    private fun convertSaveValueToAudioFormat(oPAudioFormatSavedValue: Int): Int {
        return when (oPAudioFormatSavedValue) {
            OP_AUDIO_FORMAT_WAV -> {
                11
            }
            OP_AUDIO_FORMAT_AAC -> {
                6
            }
            else -> {
                9
            }
        }
    }

    // 录音格式转换为保存值：11 -> WAV，6 -> AAC，其余 -> MP3
    private fun convertAudioFormatToSaveValue(oPAudioFormatValue: Int): Int {
        // Any unlisted code, such as 5, is stored as OP_AUDIO_FORMAT_MP3 and so reads back as 9.
        return when (oPAudioFormatValue) {
            11 -> {
                OP_AUDIO_FORMAT_WAV
            }
            6 -> {
                OP_AUDIO_FORMAT_AAC
            }
            else -> {
                OP_AUDIO_FORMAT_MP3
            }
        }
    }

    fun saveOPAudioFormat(context: Context, oPAudioFormatValue: Int) {
        if (checkInitPref(context.applicationContext)) {
            sOpSharedPreferences?.edit()?.putInt(
                OPSOUND_AUDIO_FORMAT_TYPE,
                convertAudioFormatToSaveValue(oPAudioFormatValue)
            )?.apply()
        }
    }

}
