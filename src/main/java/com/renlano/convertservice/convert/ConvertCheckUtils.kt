/*
 * Holds stateless predicates that check an audio file's MIME type, its duration and its size
 * against fixed bounds; each check stands alone.
 */
package com.renlano.convertservice.convert

import com.renlano.base.utils.DebugUtil

object ConvertCheckUtils {
    const val TAG = "ConvertCheckUtils"

    fun isFileFormatMet(mFileFormat: String): Boolean {
        DebugUtil.i(TAG, "isFileFormatMet: $mFileFormat")
        // Only these exact, case-sensitive strings pass; any other value, including an empty one,
        // returns false.
        return when (mFileFormat) {
            "audio/x-wav", "audio/aac",
            "audio/aac-adts",
            "audio/3gpp", "audio/amr",
            "audio/amr-wb",
            "audio/mpeg" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    fun isFileDurationMaxMet(duration: Long): Boolean {
        // The bound works out to 18,000,000, and the comparison is strict, so exactly that value
        // fails.
        if (duration < 30 * 10 * 60 * 1000) {
            return true
        }
        return false
    }

    fun isFileDurationMinMet(duration: Long): Boolean {
        if (duration > 0) {
            return true
        }
        return false
    }

    fun isFileSizeMaxMet(fileSize: Long): Boolean {
        // The bound is 524,288,000 bytes (500 MiB); a size equal to it fails, as does any larger
        // one.
        if (fileSize < 500 * 1024 * 1024) {
            return true
        }
        return false
    }

    fun isFileSizeMinMet(fileSize: Long): Boolean {
        if (fileSize > 0) {
            return true
        }
        return false
    }
}
