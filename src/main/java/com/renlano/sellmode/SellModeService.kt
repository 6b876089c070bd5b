/*
 * Runs a one-shot background service that, on a device with sell mode, fills the recorder with
 * sample recordings taken from a screen-saver resource folder. A start check counts the audio
 * already present and starts the service only when it finds none. On creation the service runs
 * prepareSellData on the IO dispatcher. That step picks a country subfolder and wipes the record,
 * convert, note and DraviRia data. It then copies accepted audio with optional text and summary
 * side files, waits for a media scan, and stores the texts and summaries under the scanned ids.
 * The fields countryCodeDir and sellDataMap carry state between these steps, and the service stops
 * itself when they end.
 */
package com.renlano.sellmode

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.stitch.SummaryBridge
import com.renlano.base.ext.title
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.MD5Utils
import com.renlano.base.utils.MediaDataScanner
import com.renlano.base.utils.OplusCompactUtil
import com.renlano.base.utils.UrlEncodeUtil
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.ConvertRecord
import com.renlano.common.databean.NoteData
import com.renlano.common.db.CursorHelper
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.db.DraviRiaDbUtils
import com.renlano.common.permission.PermissionUtils
import com.renlano.common.utils.ConvertDbUtil
import com.renlano.common.utils.CoroutineUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scanner.MediaScanCallback
import storage.GsonUtil
import storage.RecorderFlavor
import java.io.File
import java.util.Locale
import kotlin.coroutines.suspendCoroutine

class SellModeService : LifecycleService() {

    companion object {
        private const val TAG = "SellModeService"

        /**
         * This is computed once, on first use of the companion. The base path depends on
         * OplusCompactUtil.isOver11dot3(), and both choices end in the app's package name.
         */
        private val SCREEN_SAVER_DIR =
            if (OplusCompactUtil.isOver11dot3()) "/data/oplus/common/screensavers/" + RecorderFlavor.getInstance().getPackageName()
            else "/data/oppo/common/screensavers/" + RecorderFlavor.getInstance().getPackageName()

        /**
         * A subfolder is copied only if its name matches one of these after underscores are turned
         * into spaces. For example, a folder named Call_Recordings is accepted as Call Recordings.
         */
        private val ACCEPT_RECORD_FOLDERS = arrayOf(
            "Call Recordings",
            "Standard Recordings",
            "Meeting Recordings",
            "Interview Recordings"
        )

        /**
         * Does nothing without sell mode. Otherwise it counts matching audio on the IO side and
         * starts the service on the main side only when that count is zero.
         */
        fun Context.checkAndStartSellModeService() {
            if (FeatureOption.hasSellMode().not()) {
                DebugUtil.i(TAG, "checkAndStartSellModeService hasSellMode = false")
                return
            }
            CoroutineUtils.ioToMain({ // 查询音频文件数量，为0则启动sellModeService
                // Without read-audio permission the result is false, so the service is not
                // started.
                if (!PermissionUtils.hasReadAudioPermission()) {
                    DebugUtil.i(TAG, "checkAndStartSellModeService hasReadAudioPermission = false")
                    return@ioToMain false
                }
                // A null cursor and a thrown query both give 0, which counts as having no
                // recordings and so starts the service.
                val count = try {
                    val whereClause =
                        CursorHelper.getAllRecordContainCallWhereClause(this)
                    val recordingsCursor = contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Audio.Media._ID),
                        whereClause,
                        CursorHelper.getsAcceptableAudioTypes(),
                        null
                    )
                    recordingsCursor?.use {
                        it.count
                    } ?: 0
                } catch (e: Exception) {
                    DebugUtil.e(TAG, "getAllRecordingsCount", e, false)
                    0
                }
                DebugUtil.i(TAG, "checkAndStartSellModeService getAllRecordingsCount = $count")
                return@ioToMain count <= 0
            }, {
                // Here it is the boolean returned by the IO block, and true means no recordings
                // were found.
                if (it) {
                    DebugUtil.i(TAG, "checkAndStartSellModeService startService")
                    val intent = Intent(this, SellModeService::class.java)
                    intent.setPackage(packageName)
                    startService(intent)
                }
            })
        }

        /**
         * Starts the service on the demo app's restore request, when the device has sell mode.
         */
        fun startIfAllowed(context: Context) {
            if (FeatureOption.hasSellMode().not()) {
                DebugUtil.i(TAG, "startIfAllowed hasSellMode = false")
                return
            }
            val intent = Intent(context, SellModeService::class.java)
            intent.setPackage(context.packageName)
            context.startService(intent)
        }

        /**
         * Order matters: countryCodeDir must be set before copying, old data cleared before new
         * copies land, the scan runs after the copies so it indexes them, and their texts and
         * summaries are stored last, under the ids the scan gave the copies.
         */
        private suspend fun prepareSellData(service: SellModeService) {
            checkResourceDir(service)
            clearDataBySellMode(service)
            copeAudioAndConvertBySellMode(service)
            mediaScanRecordingPath(service)
            saveSellData(service)
        }

        /**
         * A text row whose recording has no id yet keeps -1 and is linked by its media path when
         * the recording is read.
         */
        private fun saveSellData(context: SellModeService) {
            // Each entry maps a copied audio's new absolute path to its optional text file and
            // summary. The media id is looked up by that path, which the preceding scan has
            // indexed.
            context.sellDataMap.forEach { (audioPath, sellData) ->
                val mediaId = MediaDBUtils.queryIdByData(audioPath)
                // A copied text is recorded as an already complete conversion, linking the audio
                // path to the copied .txt file.
                sellData.convertFileAbsPath?.let {
                    ConvertDbUtil.insert(
                        ConvertRecord(0, mediaId, audioPath, it, null, ConvertDbUtil.CONVERT_COMP_STATUS_COMPLETE)
                    )
                }
                // The parsed summary is rebound to the copied audio, replacing whatever media id
                // and path the JSON held.
                sellData.noteData?.let {
                    it.mediaId = mediaId.toString()
                    it.mediaPath = audioPath
                    NoteDbUtils.addNote(it)
                }
            }
        }

        /**
         * Suspends until MediaScanCallback resumes the continuation, so saveSellData runs only
         * after the scan of the recordings folder.
         */
        private suspend fun mediaScanRecordingPath(context: SellModeService) {
            suspendCoroutine { continuation ->
                MediaDataScanner.getInstance().mediaScanWithCallback(
                    context,
                    arrayOf(context.recordingsDir.toString()),
                    MediaScanCallback(context, continuation)
                )
            }
        }

        private fun checkResourceDir(service: SellModeService) {
            val countryCode = Locale.getDefault().country
            // Matches the locale's country code against subfolder names, ignoring case. For
            // example, country IN picks a folder named in and sets countryCodeDir to in/. With no
            // match, or if the folder cannot be listed, countryCodeDir keeps its current value.
            File(SCREEN_SAVER_DIR).listFiles()?.firstOrNull { file ->
                file.name.equals(countryCode, true)
            }?.let { file ->
                service.countryCodeDir = "${file.name}/"
            }
            DebugUtil.e(
                TAG,
                "checkResourceDir countryCode=$countryCode; countryCodeDir=${service.countryCodeDir}"
            )
        }

        /**
         * Deletes every row of the record, DraviRia and convert tables, removes the app's convert
         * folder and clears all notes. A thrown error skips the rest of this block and is logged,
         * and prepareSellData goes on.
         */
        private fun clearDataBySellMode(context: SellModeService) {
            try {
                context.contentResolver.delete(DatabaseConstant.RecordUri.RECORD_CONTENT_URI, null, null)
                context.contentResolver.delete(DraviRiaDbUtils.getDraviRiaUri(), null, null)
                context.contentResolver.delete(DatabaseConstant.ConvertUri.CONVERT_CONTENT_URI, null, null)
                // ensureDirectory creates the folder first, so deleteRecursively always gets a
                // directory. The folder is removed here and built again by copeConvertedText.
                val convertPath = with(context) { filesDir.ensureDirectory("convert") }
                convertPath.deleteRecursively()
                NoteDbUtils.clearAllNoteData()
            } catch (e: Exception) {
                DebugUtil.e(TAG, "clearDataBySellMode", e, false)
            }
        }

        private fun copeAudioAndConvertBySellMode(context: SellModeService) {
            try {
                // Reads base/countryCodeDir + Recordings, for example base/in/Recordings, or
                // base/Recordings when no country folder matched.
                val screenSaverFile =
                    File(SCREEN_SAVER_DIR, "${context.countryCodeDir}Recordings")
                screenSaverFile.listFiles()?.forEach { folderFile ->
                    val folderName = folderFile.name.replace("_", " ")
                    if (folderName in ACCEPT_RECORD_FOLDERS) {
                        DebugUtil.i(
                            TAG,
                            "copeAudioAndConvertBySellMode: ${folderFile.absolutePath}"
                        )
                        // A file in an accepted folder is copied only if the MIME type derived
                        // from its extension is among CursorHelper's acceptable audio types.
                        folderFile.listFiles()?.forEach { audioFile ->
                            val acceptableTypes =
                                CursorHelper.getsAcceptableAudioTypes()
                            val mimeType = context.getMimeType(audioFile)
                            if (mimeType in acceptableTypes) {
                                val newAudio =
                                    context.copeAudioToRecordings(audioFile) ?: return
                                val newConvert = context.copeConvertedText(audioFile)
                                // Text and summary are both optional, and a missing one leaves its
                                // field null. The entry is keyed by the copied file's path so
                                // saveSellData can find its media id.
                                val sellData = SellData(
                                    convertFileAbsPath = newConvert?.absolutePath,
                                    noteData = context.parseSummary(audioFile)
                                )
                                context.sellDataMap[newAudio.absolutePath] = sellData
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                DebugUtil.e(TAG, "copeAudioAndConvertBySellMode", e, false)
            }
        }
    }

    /**
     * Filled by the copy step and read by saveSellData. A repeated destination path replaces the
     * earlier entry.
     */
    private val sellDataMap = mutableMapOf<String, SellData>()
    /**
     * Relative prefix with a trailing slash, set by checkResourceDir. It stays empty until a
     * country folder matches.
     */
    private var countryCodeDir: String = ""

    override fun onCreate() {
        super.onCreate()
        // Runs the whole preparation off the main thread. The finally block stops the service
        // whether preparation succeeded or threw.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                prepareSellData(this@SellModeService)
            } catch (e: Exception) {
                DebugUtil.e(TAG, "onCreate", e, false)
            } finally {
                stopSelf()
            }
        }
    }

    /**
     * Copies the file into recordingsDir/parent folder name with spaces/the name after
     * UrlEncodeUtil.decode. For example, Call_Recordings/a.mp3 goes to Recordings/Call Recordings/
     * when decode leaves the name unchanged. It returns null for an empty parent name, missing
     * storage or a thrown error.
     */
    private fun copeAudioToRecordings(file: File): File? {
        try {
            val relativePath =
                file.parentFile?.name?.replace("_", " ")
            if (relativePath.isNullOrEmpty()) {
                DebugUtil.i(TAG, "$file,copeAudio relativePath.isNullOrEmpty()")
                return null
            }
            val audioName = UrlEncodeUtil.decode(file.name)
            DebugUtil.i(TAG, "relativePath = $relativePath, audioName = $audioName")

            val newAudioPath =
                recordingsDir?.ensureDirectory(relativePath)
            // createFile deletes an existing file of the same name first, so a rerun overwrites
            // the earlier copy.
            val newAudioFile =
                newAudioPath?.createFile(audioName)
            if (newAudioFile == null) {
                DebugUtil.i(TAG, "$file,copeAudio newAudioFile == null")
                return null
            }

            val inputStream = file.inputStream()
            inputStream.use { input ->
                val outputStream = newAudioFile.outputStream()
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }

            return newAudioFile
        } catch (e: Exception) {
            DebugUtil.e(TAG, "copeAudioBySellMode", e, false)
        }
        return null
    }

    private fun copeConvertedText(file: File): File? {
        // No text is copied when BaseUtil.isLightOS() or BaseUtil.isEXP() is true.
        if (BaseUtil.isLightOS()) {
            DebugUtil.w(TAG, "lightOs not convert text so return null")
            return null
        }
        if (BaseUtil.isEXP()) {
            DebugUtil.w(TAG, "exp not convert text so return null")
            return null
        }
        try {
            // The source text sits beside the audio, named by the audio name's title() plus .txt.
            val convertFile = file.parentFile?.let { File(it, file.name.title() + ".txt") }
            if (convertFile == null || convertFile.exists() == false) {
                DebugUtil.i(TAG, "convertFile is null or not exists")
                return null
            }
            // This path uses the decoded name, and its MD5 names the copy. The same source path
            // therefore always maps to the same file in the convert folder, and createFile
            // replaces that file on a rerun.
            val convertFilePath =
                "${file.parentFile?.path}${File.separator}${UrlEncodeUtil.decode(file.name).title()}.txt"
            DebugUtil.i(TAG, "copeConvertBySellMode convertFilePath = $convertFilePath")

            val newConvertName = MD5Utils.calcMd5(convertFilePath) + ".txt"
            val newConvertPath =
                filesDir.ensureDirectory("convert").createFile(newConvertName)

            val inputStream = convertFile.inputStream()
            inputStream.use { input ->
                val outputStream = newConvertPath.outputStream()
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }

            return newConvertPath
        } catch (e: Exception) {
            DebugUtil.e(TAG, "copeConvertBySellMode", e, false)
        }
        return null
    }

    /**
     * The JSON beside the audio, named like the text file but ending in .json, is parsed into
     * NoteData only when summaries are supported by FeatureOption and SummaryBridge currently
     * reports true.
     */
    private fun parseSummary(file: File): NoteData? {
        if (BaseUtil.isLightOS()) {
            DebugUtil.w(TAG, "lightOs not support summary so return null")
            return null
        }

        if (!FeatureOption.supportRecordSummaryFunction()) {
            DebugUtil.w(TAG, "parseSummaryBySellMode,not support record summary function")
            return null
        }

        val querySupportRecordSummary: LiveData<Boolean?>? =
            SummaryBridge.querySupportRecordSummary()
        // getValue reads the current value without observing, so a LiveData that has not yet
        // received a value counts as unsupported.
        if (querySupportRecordSummary == null || querySupportRecordSummary.getValue() != true) {
            DebugUtil.w(TAG, "parseSummaryBySellMode, not support record summary")
            return null
        }
        try {
            val path =
                "${file.parentFile?.absolutePath}/${file.name.title()}.json"
            DebugUtil.d(TAG, "parseSummaryBySellMode path=${path}")
            val summaryFile = File(path)
            if (summaryFile.exists() == false) {
                DebugUtil.i(TAG, "parseSummaryBySellMode summaryFile is null or not exists")
                return null
            }
            val summaryString = summaryFile.readText()
            DebugUtil.d(TAG, "parseSummaryBySellMode $summaryString")
            val noteData = GsonUtil.fromJson(summaryString, NoteData::class.java)
            DebugUtil.d(TAG, "parseSummaryBySellMode $noteData")
            return noteData
        } catch (e: Throwable) {
            DebugUtil.e(TAG, "parseSummaryBySellMode e=$e")
        }
        return null
    }

    /**
     * The type comes from the file extension alone; for example, a path ending in .mp3 gives
     * extension mp3 and the type the platform maps it to. An unknown extension or a thrown error
     * gives an empty string, which the caller then compares with the acceptable types.
     */
    private fun getMimeType(file: File): String {
        DebugUtil.i(TAG, "absolutePath = ${file.absolutePath}")
        return try {
            val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString())
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
            DebugUtil.i(TAG, "extension = $extension, format = $mimeType")
            mimeType
        } catch (e: Exception) {
            DebugUtil.e(TAG, "mimeType", e, false)
            ""
        }
    }

    /**
     * Recomputed on each access as phone storage/Music/Recordings, with directories created as
     * needed. It is null when BaseUtil.getPhoneStorageFile returns null.
     */
    private val recordingsDir: File?
        get() = BaseUtil.getPhoneStorageFile(this)?.run {
            ensureDirectory(Environment.DIRECTORY_MUSIC).ensureDirectory("Recordings")
        }

    /**
     * Returns the child path as a directory. It creates the directory if missing, and if a plain
     * file already has that name it deletes the file and makes a directory there.
     */
    private fun File.ensureDirectory(path: String): File {
        val fileDirectory = File(this, path)
        if (fileDirectory.exists()) {
            if (fileDirectory.isFile) {
                fileDirectory.delete()
                fileDirectory.mkdirs()
            }
        } else {
            fileDirectory.mkdirs()
        }
        return fileDirectory
    }

    /**
     * Deletes an existing file of that name only when this parent directory exists, then creates
     * an empty file. createNewFile throws if the parent is missing, and every caller catches that.
     */
    private fun File.createFile(fileName: String): File {
        val file = File(this, fileName)
        if (this.exists()) {
            file.delete()
        }
        file.createNewFile()
        return file
    }


}
