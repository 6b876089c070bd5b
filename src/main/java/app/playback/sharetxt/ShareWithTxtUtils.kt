/*
 * Helper routines for building the share-as-text preview. The instance methods map a transcript
 * record to a file name relative to the transcript save directory, turn a creation timestamp into
 * a Date, list distinct speaker names and format the date used for the saved text. They are open
 * so a caller can substitute its own behaviour, and LoadDataCoroutine calls all four in turn. The
 * companion holds two unrelated static helpers: one reads the OS version and the other sends a
 * statistics event.
 */
package app.playback.sharetxt

import android.content.Context
import android.text.TextUtils
import app.mark.sort.ConvertContentItem
import com.color.os.ColorBuild
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.nearx.track.TrackContext
import com.heytap.nearx.track.event.TrackEvent
import com.oplus.os.OplusBuild
import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.ConvertRecord
import com.renlano.convertservice.convert.NewConvertResultUtil
import logging.Logger
import osutil.OsCheck
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val TAG = "ShareWithTxtViewModel"

open class ShareWithTxtUtils {
    /**
     * 去除前缀+'/'获取文件名
     * @param record 转写DB记录
     * @return 转写的文件名
     */
    open fun getConvertFileName(record: ConvertRecord?, context: Context?): String? {
        // Stays null, and is returned as null, when the record or its stored path is null or
        // empty.
        var convertFileName: String? = null
        val convertFilePath = record?.convertTextfilePath
        if (!TextUtils.isEmpty(convertFilePath)) {
            // 前缀+'/'
            val prefixPath: String = NewConvertResultUtil.getConvertSavePath(context)
            val prefixPathWithSeparator = prefixPath + File.separator
            // replace removes every occurrence, not just a leading one. With save path /x/convert
            // and stored path /x/convert/a.txt the result is a.txt, while a path outside that
            // directory is returned unchanged.
            convertFileName = convertFilePath?.replace(prefixPathWithSeparator, "")
        }
        DebugUtil.i(TAG, "getConvertFileName, convertFileName:$convertFileName convertFilePath = $convertFilePath")
        return convertFileName
    }

    /**
     * 录音文件创建日期
     *
     * @return Date 录音文件创建日期
     */
    open fun getRecordFileCreateDate(createTime: Long): Date {
        return try {
            // Zero or negative times, including the view model's default of -1, fall back to the
            // current time, so the caller always gets a Date.
            if (createTime > 0) {
                Date(createTime)
            } else {
                DebugUtil.e(TAG, "getRecordFileCreateDate error , mCreateTime < 0")
                Date()
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getRecordFileCreateDate error , ${e.message}")
            Date()
        }
    }

    open fun joinRoleNames(convertContent: ArrayList<ConvertContentItem>): String {
        val sb = StringBuilder()
        val list = ArrayList<String>()
        convertContent.forEach {
            val roleName = it.roleName
            // Null and blank names are skipped and duplicates are filtered with a list lookup, so
            // names keep the order in which they first appear.
            if (roleName?.isNotBlank() == true && !list.contains(roleName)) {
                list.add(roleName)
                sb.append("$roleName,  ")
            }
        }
        return if (list.isNotEmpty()) { // 去掉最后一个逗号
            // Each name is followed by a comma and two spaces, and removing the last comma leaves
            // the trailing spaces, so names A and B give "A,  B  ".
            sb.deleteCharAt(sb.lastIndexOf(",")).toString()
        } else {
            ""
        }
    }

    open fun formatSaveTxtDate(date: Date): String {
        var formattedDate = ""
        try {
            // The time part uses hyphens instead of colons. If formatting throws, the empty string
            // set above is returned.
            val format = SimpleDateFormat(DATE_FORMAT_TXT, Locale.getDefault())
            formattedDate = format.format(date)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getSaveTxtToLocalDate format error>> ${e.message}")
        }
        return formattedDate
    }

    companion object {
        const val DATE_FORMAT_TXT = "yyyy-MM-dd HH-mm-ss"

        /**
         * Reads the version from whichever of the two build classes OsCheck selects for the
         * running OS.
         */
        fun getOsVersion(): Int {
            return if (OsCheck.isOplus()) {
                OplusBuild.getOplusOSVERSION()
            } else {
                ColorBuild.getColorOSVERSION()
            }
        }

        /**
         * Returns true on success, when the tracker has not been initialised (nothing is sent),
         * and on any Exception. For other Throwables it returns false only for
         * NoClassDefFoundError.
         */
        fun reportStatistics(logger: Logger, map: MutableMap<String, String>, eventId: String): Boolean {
            try {
                if (NearxTrackHelper.hasInit) {
                    val trackEvent = TrackEvent("", eventId)

                    // Every map entry becomes one field of the event before it is committed.
                    map.forEach { (key, value) ->
                        trackEvent.add(key, value)
                    }
                    trackEvent.commit(TrackContext.get(20214))
                    logger.i("Statistics-Helper", "统计数据已通过2.0上报")
                }
                return true
            } catch (e: Exception) {
                return true
            } catch (e: Throwable) {
                return e !is NoClassDefFoundError
            }
        }
    }
}
