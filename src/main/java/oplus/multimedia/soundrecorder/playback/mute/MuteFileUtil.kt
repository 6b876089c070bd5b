/*
 * Provides file helpers for the mute cache directory returned by getMutePath. They create a file,
 * write a list of MuteItem with Java serialization, read it back, and delete files. readMuteFile
 * and writeMuteFile are synchronized on this object, so a read and a write cannot interleave.
 */
package oplus.multimedia.soundrecorder.playback.mute

import android.os.SystemClock
import com.renlano.base.utils.DebugUtil
import oplus.multimedia.soundrecorder.playback.mute.MuteUtil.getMutePath
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.file.Files
import java.nio.file.Paths

object MuteFileUtil {
    private const val TAG = "MuteFileUtil"

    @Throws(IOException::class)
    fun checkOrCreateFile(filename: String): File {
        // filename is resolved inside the mute directory and is not an absolute path.
        val file = File(getMutePath(), filename)
        if (!file.exists()) {
            // 创建上级目录
            file.parentFile?.let { parentDir ->
                if (!parentDir.exists()) {
                    // mkdir creates only the last directory level, so a missing grandparent makes
                    // it fail and throw.
                    val bool = parentDir.mkdir()
                    DebugUtil.i(TAG, "parentDir : $parentDir, mkdir success: $bool")
                    if (!bool) {
                        throw IOException("$filename make file path failed!")
                    }
                }
            }
            // 创建文件
            if (!file.createNewFile()) {
                throw IOException("$filename make file failed!")
            }
        }
        return file
    }

    @Throws(IOException::class)
    fun delete(filepath: String) {
        // Files.delete throws if the path does not exist, whereas delete(File) just returns false.
        Files.delete(Paths.get(filepath))
    }

    @Synchronized
    @Throws(IOException::class)
    fun readMuteFile(file: File): MutableList<MuteItem>? {
        var result: MutableList<MuteItem>? = null
        val startTime = SystemClock.elapsedRealtime()
        DebugUtil.d(TAG, "readMuteFile, filename: ${file.name}")
        try {
            // Any read or cast error is logged and null is returned. The as? check covers only the
            // list type; element types are unchecked because of erasure.
            FileInputStream(file).use { fileStream ->
                ObjectInputStream(fileStream).use { inputStream ->
                    result = inputStream.readObject() as? MutableList<MuteItem> ?: return null
                }
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "readMuteFile exception:", e)
        }
        val endTime = SystemClock.elapsedRealtime()
        DebugUtil.d(TAG, "readMuteFile, size:${result?.size}, time:${endTime - startTime}")
        return result
    }

    @Synchronized
    @Throws(IOException::class)
    fun writeMuteFile(fileName: String, dataList: MutableList<MuteItem>) {
        val startTime = SystemClock.elapsedRealtime()
        try {
            // Creates missing directories and the file. FileOutputStream truncates any existing
            // content. All exceptions are caught and logged, so the caller cannot detect a failed
            // write.
            val file: File = checkOrCreateFile(fileName)
            DebugUtil.d(TAG, "writeMuteFile, filename: ${file.name} dataList:$dataList")
            ObjectOutputStream(FileOutputStream(file)).use { outputStream ->
                outputStream.writeObject(dataList)
                outputStream.flush()
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "writeMuteFile exception:", e)
        }
        val endTime = SystemClock.elapsedRealtime()
        DebugUtil.d(TAG, "writeMuteFile, size:${dataList.size}, time:${endTime - startTime}")
    }

    fun delete(file: File): Boolean {
        var deleteRet = false
        // Returns false for a missing path or a directory.
        if (file.exists() && file.isFile) {
            deleteRet = file.delete()
        }
        DebugUtil.d(TAG, "$file is deleted successfully:$deleteRet")
        return deleteRet
    }
}
