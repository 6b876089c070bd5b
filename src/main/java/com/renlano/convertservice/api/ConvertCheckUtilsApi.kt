package com.renlano.convertservice.api

import com.renlano.convertservice.convert.ConvertCheckUtils
import app.mimelia.ConfigKey

/**
 * Static facade over ConvertCheckUtils. Each check is published under its ConfigKey name, and
 * JvmStatic lets Java callers skip INSTANCE. No rule is added here, so each result is exactly what
 * ConvertCheckUtils returns.
 */
object ConvertCheckUtilsApi {

    //ConvertCheckUtils
    /**
     * 格式是否符合要求 true 符合要求，false 不符合要求
     */
    @ConfigKey("isFileFormatMet")
    @JvmStatic
    fun isFileFormatMet(fileFormat: String): Boolean {
        return ConvertCheckUtils.isFileFormatMet(fileFormat)
    }

    /**
     * 是否小于最大的可接收文件大小 true 符合要求，false 不符合要求
     *
     * @param fileSize 文件大小
     */
    @ConfigKey("isFileSizeMaxMet")
    @JvmStatic
    fun isFileSizeMaxMet(fileSize: Long): Boolean {
        return ConvertCheckUtils.isFileSizeMaxMet(fileSize)
    }

    /**
     * 是否大于最小的可接收文件大小 true 符合要求，false 不符合要求
     *
     * @param fileSize 文件大小
     */
    @ConfigKey("isFileSizeMinMet")
    @JvmStatic
    fun isFileSizeMinMet(fileSize: Long): Boolean {
        return ConvertCheckUtils.isFileSizeMinMet(fileSize)
    }

    /**
     * 是否小于最大可接收文件时长 true 符合要求，false 不符合要求
     *
     * @param duration 时长
     */
    @ConfigKey("isFileDurationMaxMet")
    @JvmStatic
    fun isFileDurationMaxMet(duration: Long): Boolean {
        return ConvertCheckUtils.isFileDurationMaxMet(duration)
    }

    /**
     * 是否大于最小可接收文件时长 true 符合要求，false 不符合要求
     *
     * @param duration 时长
     */
    @ConfigKey("isFileDurationMinMet")
    @JvmStatic
    fun isFileDurationMinMet(duration: Long): Boolean {
        return ConvertCheckUtils.isFileDurationMinMet(duration)
    }

}
