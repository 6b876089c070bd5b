/*
 * Writes the contents of a ShareWithTxtViewModel to a uniquely named .txt file in a given folder
 * on a background coroutine, and reports the outcome through one registered SaveListener. A
 * saveTxtToLocal call creates the folder if needed and builds a name from a localized template. It
 * adds a numeric suffix when that name is taken, writes the text as UTF-8 and asks the media
 * scanner to index the folder. The isSaving flag and lastSaveTime reject overlapping saves. The
 * fileName and absPath fields carry the written file from writeFileToFolder to the success
 * callback, and result callbacks run on the main thread.
 */
package app.playback.sharetxt

import android.content.Context
import android.media.MediaScannerConnection
import com.renlano.base.BaseApplication
import com.renlano.base.ext.durationInMsFormatTimeExclusive
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Normally reached through getInstance, though the public constructor still allows separate
 * instances with their own flags and listener.
 */
class SaveTxtUtil {

    companion object {
        private const val TAG = "SaveTxtUtil"
        /**
         * Kotlin lazy initializes with synchronization by default, so concurrent first calls still
         * share one instance.
         */
        private val instanceLazy: Lazy<SaveTxtUtil> = lazy { SaveTxtUtil() }

        @JvmStatic
        fun getInstance(): SaveTxtUtil {
            return instanceLazy.value
        }
    }

    /**
     * Set when saveTxtToLocal accepts a request and cleared in setSaveResult; outside code can
     * read it but only this class changes it.
     */
    var isSaving: Boolean = false
        private set
    /**
     * Start time of the current save, used both for the overlap check and for the minimum
     * reporting delay.
     */
    private var lastSaveTime: Long = 0L
    private var listener: SaveListener? = null
    /**
     * Set by writeFileToFolder for the file being written and kept afterwards; setSaveResult
     * treats blank values as failure even when success is reported.
     */
    private var absPath: String = ""
    private var fileName: String = ""

    /**
     * Replaces any earlier listener, so only one receives callbacks.
     */
    fun setListener(listener: SaveListener) {
        this.listener = listener
    }

    /**
     * 检查文件夹是否存在
     * @param folderPath 保存路径
     * @return 文件夹是否存在，false不存在，true存在
     */
    private fun ensureFolderExists(folderPath: String): Boolean {
        // The result comes from a fresh exists check rather than from mkdirs, so a folder created
        // by someone else at the same moment still counts; any exception counts as missing.
        return try {
            DebugUtil.e(TAG, "checkFolderExist path >> $folderPath")

            val targetFolder = File(folderPath)

            if (!targetFolder.exists()) {
                targetFolder.mkdirs()
            }

            targetFolder.exists()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "checkFolderExist error>> ${e.message}")
            false
        }
    }

    /**
     * 获取文件名，相同文件名需区分
     * @param saveFolderPath 文件保存路径
     * @param tmpFileName 原文件名
     * @return 返回文件名
     */
    private fun getRealFileName(saveFolderPath: String, tmpFileName: String): String {
        var fileName = tmpFileName

        // saveFolderPath is joined to the name without a separator, so callers pass a folder path
        // that ends in one.
        var exportTxtFile = File("$saveFolderPath$fileName.txt")
        if (!exportTxtFile.exists()) {
            return fileName
        }
        var i = 1
        // Probes suffixes from 1 upward: with note.txt and note_1.txt present it checks
        // note_1.txt, then note_2.txt, and returns note_2.
        while (exportTxtFile.exists()) {
            exportTxtFile = File(saveFolderPath + fileName + "_" + i + ".txt")
            i += 1
        }
        // The extension is stripped because writeFileToFolder appends .txt again.
        fileName = exportTxtFile.nameWithoutExtension
        DebugUtil.e(TAG, "getRealFileName > $fileName")
        return fileName
    }

    /**
     * 获取保存为文件名
     * @param originalFileName 原本的文件名字
     * @param createDate 创建日期
     * @return 返回保存的文件名
     */
    private fun getTmpFileName(originalFileName: String, createDate: String): String {
        return try {
            DebugUtil.i(
                TAG,
                "originalFileName >> $originalFileName, createDate >> $createDate"
            )
            // The combined originalFileName-createDate text fills the export_save_file_name
            // resource; an exception yields an empty name, which saveTxtToLocal reports as a
            // failure.
            val tmpFileName = BaseApplication.getAppContext().resources.getString(
                R.string.export_save_file_name,
                "$originalFileName-$createDate"
            )
            DebugUtil.i(TAG, "getTmpFileName >> $tmpFileName, length >> ${tmpFileName.length}")
            tmpFileName
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getTmpFileName error >> ${e.message}")
            ""
        }
    }

    /**
     * 通过字符串构建文件存到对应的路径
     * @param saveFolderPath 文件保存路径
     * @param fullFileName 文件名（不同文件名需区分）
     * @param saveTxtViewModel 保存txt的数据
     * @return 是否保存成功
     */
    private fun writeFileToFolder(
        saveTxtViewModel: ShareWithTxtViewModel,
        saveFolderPath: String,
        fullFileName: String
    ): Boolean {
        DebugUtil.i(TAG, "writeFileToFolder fullFileName> $fullFileName")
        var isSuccess = false
        // A blank name or folder is rejected before any field or listener is touched.
        if (fullFileName.isBlank() || saveFolderPath.isBlank()) {
            DebugUtil.e(TAG, "writeFileToFolder fullFileName is empty or blank")
            return false
        }
        try {
            val absPath = "$saveFolderPath$fullFileName.txt"
            DebugUtil.i(TAG, "writeFileToFolder absPath> $absPath")
            DebugUtil.i(TAG, "mShowLineLiveData > " + saveTxtViewModel.fileNameData)
            // Stored before writing so setSaveResult can name the file in onSaveSucceeded; they
            // are updated even if the write then fails.
            this.absPath = absPath
            this.fileName = fullFileName
            // Runs on the IO coroutine that calls this method, not on the main thread.
            listener?.onWriteStart(fullFileName, absPath)
            isSuccess = writeTextToFile(absPath, getTxtFileContent(saveTxtViewModel))
            return isSuccess
        } catch (e: Exception) {
            DebugUtil.e(TAG, "writeFileToFolder exception > ${e.message}")
        }
        return isSuccess
    }

    /**
     * 写内容到路径
     * @param absPath 文件路径
     * @param fileContent 文件的内容
     * @return 写内容到路径是否成功
     */
    private fun writeTextToFile(absPath: String, fileContent: String): Boolean {
        var fileOutputStream: FileOutputStream? = null
        return try {
            // FileOutputStream truncates any existing file at absPath; getRealFileName normally
            // picks a name that is not present yet.
            fileOutputStream = FileOutputStream(absPath)
            val bytes: ByteArray = fileContent.toByteArray(Charsets.UTF_8)
            fileOutputStream.write(bytes)
            true
        } catch (e: Exception) {
            DebugUtil.e(TAG, "fileOutputStream exception > ${e.message}")
            false
        } finally {
            // A failure while closing is only logged, so the true already computed is still
            // returned.
            try {
                fileOutputStream?.close()
            } catch (e: Exception) {
                DebugUtil.e(TAG, "close fileOutputStream exception > ${e.message}")
            }
        }
    }

    /**
     * 获取txt文本的内容
     * @param saveTxtViewModel 保存txt的数据
     * @return txt文本的内容
     */
    fun getTxtFileContent(saveTxtViewModel: ShareWithTxtViewModel): String {
        // Layout: file name, a blank line, time line, theme line, then either the per-segment
        // transcript or the plain content.
        val newline: String = System.lineSeparator()
        val buffer = StringBuilder()
        return try {
            buffer.append(saveTxtViewModel.fileNameData.value.toString() + newline + newline)
            buffer.append(saveTxtViewModel.timeData.value.toString() + newline)
            buffer.append(saveTxtViewModel.themeData.value.toString() + newline)
            val allChecked = saveTxtViewModel.allChecked.value
            // Segments are assembled one by one only when allChecked is true; otherwise
            // contentData follows a single blank line.
            if (allChecked == true) {
                val checkedTime = saveTxtViewModel.txtChecked.value ?: false
                val checkedSpeaker =
                    (saveTxtViewModel.loaded && saveTxtViewModel.originalChecked.value == true)
                if (checkedSpeaker) {
                    buffer.append(saveTxtViewModel.personData.value.toString() + newline)
                }
                buffer.append(newline)
                saveTxtViewModel.convertContent.value?.forEach {
                    // With speaker and time both checked a segment becomes role name, two spaces,
                    // formatted start time and newline, then text and a blank line; speaker alone
                    // puts the role name on its own line; neither leaves text and a blank line.
                    if (checkedSpeaker) {
                        buffer.append(it.roleName)
                        if (checkedTime) {
                            buffer.append("  ")
                        } else {
                            buffer.append(newline)
                        }
                    }
                    if (checkedTime) {
                        buffer.append(it.startTime.durationInMsFormatTimeExclusive() + newline)
                    }
                    buffer.append(it.textContent + newline + newline)
                }
            } else {
                buffer.append(newline + saveTxtViewModel.contentData.value.toString())
            }
            buffer.toString()
        } catch (e: Exception) {
            DebugUtil.e(TAG, "getTxtFileContent exception > ${e.message}")
            ""
        }
    }

    /**
     * 在主线程回调保存结果，保存耗时不足1秒时先等待
     * @param success 是否保存成功
     * @param msg 保存失败时回调的信息
     */
    private suspend fun setSaveResult(success: Boolean, msg: String) {
        // Only while the flag is set does this wait and clear it; the wait is a full second
        // whenever less than one second has passed, so a write done at 300 ms is reported at about
        // 1300 ms.
        if (isSaving) {
            val timeDur = System.currentTimeMillis() - lastSaveTime
            if (timeDur < 1000L) {
                delay(1000L)
            }
            isSaving = false
        }
        // Switching to the main dispatcher lets listeners update UI directly.
        withContext(Dispatchers.Main) {
            if (success) {
                // A success without a recorded name or path becomes onSaveFailed, with the empty
                // message saveTxtToLocal passes on success.
                if (fileName.isNotBlank() && absPath.isNotBlank()) {
                    listener?.onSaveSucceeded(fileName, absPath)
                } else {
                    listener?.onSaveFailed(msg)
                }

            } else {
                listener?.onSaveFailed(msg)
            }
        }
    }

    /**
     * 保存txt到具体的文件夹实现，结果通过监听回调
     */
    fun saveTxtToLocal(
        folderPath: String, originalFileName: String,
        createDate: String, viewModel: ShareWithTxtViewModel
    ) {
        DebugUtil.i(TAG, "saveTxtToLocal >> ")
        // A request while a save is flagged is dropped with only a log entry and no callback,
        // unless the flag has stood longer than 30 * 1000 * 1000 ms, in which case the new save
        // proceeds.
        if (isSaving) {
            val dur = System.currentTimeMillis() - lastSaveTime
            if (dur > 30 * 1000 * 1000) {
                DebugUtil.e(TAG, "saving too long!")
            } else {
                val msg = "!! isSaving return ; dur = $dur ; lastSaveTime = $lastSaveTime"
                DebugUtil.w(TAG, msg )
                return
            }
        }
        isSaving = true
        lastSaveTime = System.currentTimeMillis()
        // Each call launches in a new scope on the IO dispatcher, so the work is not tied to any
        // caller lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (ensureFolderExists(folderPath)) {
                    val tmpFileName: String = getTmpFileName(originalFileName, createDate)
                    if (tmpFileName.isBlank()) {
                        setSaveResult(false, "getTmpFileName isBlank")
                        return@launch
                    }
                    val fullFileName: String =
                        getRealFileName(folderPath, tmpFileName)
                    val isSuccess = writeFileToFolder(viewModel, folderPath, fullFileName)
                    if (isSuccess) {
                        val appContext = BaseApplication.getAppContext()
                        // The scan is requested before the result callback, so listeners hear of
                        // success after the folder has been handed to the media scanner.
                        scanMediaFolder(appContext, folderPath)
                        setSaveResult(true, "")
                    } else {
                        setSaveResult(false, "setSaveTxtResult failed")
                    }
                } else {
                    DebugUtil.e(TAG, "checkFolderExist false >>")
                    setSaveResult(false, "checkFolderExist false")
                }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "saveTxtToLocal error>> ${e.message}")
                setSaveResult(false, "saveTxtToLocal error!")
            }
        }
    }

    /**
     * 通过路径刷新文件夹
     * @param context 上下文
     * @param saveTxtFolder 文件路径
     */
    fun scanMediaFolder(context: Context?, saveTxtFolder: String) {
        try {
            if(saveTxtFolder.isBlank()){
                return
            }
            // The folder path, not the written file, is scanned; with no MIME type or callback the
            // scan runs asynchronously and its outcome is not observed.
            MediaScannerConnection.scanFile(context, arrayOf(saveTxtFolder), null, null)
        } catch (e: Exception) {
            DebugUtil.e(TAG, "internalMediaScanner :$saveTxtFolder, error: $e")
        }
    }
}
