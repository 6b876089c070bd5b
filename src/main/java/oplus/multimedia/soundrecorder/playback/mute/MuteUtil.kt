package oplus.multimedia.soundrecorder.playback.mute

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.MD5Utils
import com.renlano.common.db.MediaDBUtils
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import util.LogUtil
object MuteUtil {
    private const val TAG = "MuteUtil"
    private const val DELIMITER = "_" // 文件名分隔符

    @JvmStatic
    fun getMutePath(): String {
        // All mute cache files are kept flat in this directory.
        return "${BaseApplication.getAppContext().filesDir}/mutedata".apply { LogUtil.logWithValue("getMutePath: ", this, TAG) }
    }

    @JvmStatic
    fun matchFile(filepath: String): File? {
        // Matches on the first segment of names shaped md5_id_lastModify.
        val prefix = MD5Utils.calcMd5(filepath).apply { LogUtil.logWithValue("md5 is ", this, TAG) }
        val allFile = getMuteFiles(getMutePath())
        allFile?.let {
            for (file in allFile) {
                val name = file.name
                val split = name.split(DELIMITER)
                if (split.size >= 3) {
                    val value = split[0]
                    if (prefix == value) {
                        DebugUtil.d(TAG, "match file by path successfully, prefix is $value, file is $file")
                        return file
                    }
                }
            }
        }
        DebugUtil.d(TAG, "match file by path failed")
        return null
    }

    @JvmStatic
    fun matchFile(dbId: Long, lastModify: Long): File? {
        val baseName = "${dbId}_$lastModify"
        getMuteFiles(getMutePath())?.let {
            // Any readable directory returns the filterFile result directly, which can be null.
            return filterFile(baseName, it).also {
                DebugUtil.d(TAG, "match file by id_lastModify successfully, destFile:$it")
            }
        }
        DebugUtil.d(TAG, "match file by id_lastModify failed")
        return null
    }

    @JvmStatic
    fun matchFile(dbId: Long): File? {
        val allFile = getMuteFiles(getMutePath())
        allFile?.let {
            for (file in allFile) {
                // This compares the id segment of names shaped md5_id_lastModify.
                if (file.name.split(DELIMITER).getOrNull(1) == "$dbId") {
                    DebugUtil.d(TAG, "match file by mediaId successfully, file is $file")
                    return file
                }
            }
        }
        DebugUtil.d(TAG, "match file by mediaId failed")
        return null
    }

    private fun getMuteFiles(muteDirPath: String): List<File>? {
        // listFiles gives null when the directory is missing or unreadable, so callers treat null
        // as having no cache.
        val filesList = File(muteDirPath).listFiles()?.toList()
        DebugUtil.d(TAG, "all files:$filesList")
        return filesList
    }

    /**
     * 文件名格式：fullPath的MD5_音频Id_音频最后修改日期
     */
    @JvmStatic
    fun genMuteFileName(fullPath: String, audioId: Long, lastModify: Long): String {
        var filename = MD5Utils.calcMd5(fullPath)
        // With audioId 42 and lastModify 123456 the name is the path MD5 followed by _42_123456.
        filename = filename.plus("_").plus(audioId).plus("_").plus(lastModify)
        LogUtil.logWithValue("genMuteFileName, filename is ", "$filename", TAG)
        return filename
    }

    /**
     * 过滤对应文件
     * @param md5path 由音频Id和最后修改日期组成的文件名后缀
     * @return 能否匹配上对应缓存的文件
     */
    private fun filterFile(md5path: String, filesList: List<File>): File? {
        for (file in filesList) {
            if (!file.isDirectory) {
                val fileName = file.name
                // An empty suffix means the name has fewer than three segments, so it is not a
                // cache file.
                val suffixStr = getFilenameSuffix(fileName)
                if (suffixStr.isEmpty()) {
                    continue
                }
                if (md5path == suffixStr) {
                    return file
                }
            }
        }
        return null
    }

    /**
     * 获取文件名中的 id_最后修改日期 部分
     */
    private fun getFilenameSuffix(fileName: String): String {
        if (fileName.isEmpty()) {
            return ""
        }

        val strs = fileName.split(DELIMITER)
        if (strs.size >= 3) {
            // Segments after the third are dropped, so only id and lastModify are compared.
            val suffix = "${strs[1]}_${strs[2]}"
            LogUtil.logWithValue("suffix:", suffix, TAG)
            return suffix
        }
        return ""
    }

    /**
     * 监测sufix的音频是否已经失效，比如最后修改日期不对等情况
     */
    @JvmStatic
    fun isMuteFileInvalid(context: Context, suffix: String): Boolean {
        var count = -1
        // The suffix must contain the delimiter; otherwise strs[1] throws before the try block.
        val strs = suffix.split(DELIMITER)
        val id = strs[0]
        val lastModify = strs[1]

        try {
            val cursor = context.contentResolver.query(
                MediaDBUtils.BASE_URI,
                arrayOf("_id", "date_modified"),
                "_id = ? AND date_modified = ?",
                arrayOf(id, lastModify), null
            )
            DebugUtil.d(TAG, "isMuteFileInvalid, column count is ${cursor?.count} suffix:${id}_$lastModify")
            count = cursor?.use { it.count } ?: -1
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getLastModify exception", e)
        }
        // A null cursor or a failed query leaves count at -1, so the file is then treated as
        // invalid.
        return count <= 0
    }

    @Suppress("NestedBlockDepth")
    @JvmStatic
    fun getFileDescriptor(context: Context, uri: Uri?, mode: String?): Pair<FileDescriptor?, ParcelFileDescriptor?> {
        var fileDescriptor: FileDescriptor? = null
        var pfd: ParcelFileDescriptor? = null
        try {
            // A null uri or mode throws here, is caught, and makes the method return two nulls.
            pfd = context.contentResolver.openFileDescriptor(uri!!, mode!!)
            if (pfd != null) {
                // On success pfd stays open and is returned with the descriptor, since the
                // descriptor is only usable while it remains open; the caller closes it.
                fileDescriptor = pfd.fileDescriptor
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "open uri get file descriptor error", e)
            if (pfd != null) {
                try {
                    pfd.close()
                } catch (e: IOException) {
                    Log.e(TAG, "pfd close error", e)
                }
            }
        }
        return Pair(fileDescriptor, pfd)
    }

    @JvmStatic
    fun getInteger(mediaFormat: MediaFormat, key: String, default: Int): Int {
        var result = default
        try {
            // MediaFormat.getInteger throws for a missing key, which falls back to the default.
            result = mediaFormat.getInteger(key)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getInteger $key error", e)
        }
        DebugUtil.i(TAG, "getInteger KEY $key, VALUE $result")
        return result
    }

    @JvmStatic
    fun getString(mediaFormat: MediaFormat, key: String, defaultValue: String): String {
        var result: String? = defaultValue
        try {
            result = mediaFormat.getString(key)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getString $key error", e)
            result = defaultValue
        }
        DebugUtil.i(TAG, "getString KEY $key, VALUE $result")
        // MediaFormat.getString can return null for a missing key, which also yields the default.
        return result ?: defaultValue
    }

    @JvmStatic
    fun getSuffixMap(): Map<String, File> {
        val muteDir = getMutePath()
        val fileList = getMuteFiles(muteDir)
        val resultMap = mutableMapOf<String, File>()
        fileList?.let {
            for (file in fileList) {
                val name = file.name
                val split = name.split(DELIMITER)
                if (split.size >= 3) {
                    // Keyed by id_lastModify; if two files share that key, the one listed later
                    // replaces the earlier one.
                    val prefix = "${split[1]}_${split[2]}"
                    resultMap[prefix] = file
                }
            }
        }
        return resultMap
    }
}
