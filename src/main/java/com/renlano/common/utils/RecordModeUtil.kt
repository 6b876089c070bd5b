/*
 * Maps recording modes to storage folders and back, stores the chosen mode in preferences, sorts
 * launch intents by action, and asks the audio system through AudioManager parameters whether the
 * standard, meeting and interview modes exist and which one to apply. getRelativePathByRecordType
 * builds folder paths and recordType parses them back, with cleanRelativePath fixing letter case
 * first. ensureFoldersExist and checkFoldersNotExist walk the same folder list under the same
 * conditions. The only shared state is the cached multi-mode flag, so the first
 * isSupportMultiRecordMode call fixes that answer for the rest of the process.
 */
package com.renlano.common.utils

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import com.renlano.base.BaseApplication
import com.renlano.base.StorageManager
import com.renlano.base.utils.AddonAdapterCompatUtil
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import com.renlano.base.utils.PrefUtil
import com.renlano.common.R
import com.renlano.common.databean.Record

import java.io.File
import java.util.Locale

object RecordModeUtil {

    const val TAG = "RecordModeUtil"
    private const val PREFERENCE_KEY_RECORD_MODE = "record_mode"

    /**
     * Key sent to AudioManager.getParameters, and the exact reply that counts as the three-mode
     * switch being on; any other reply, including empty, counts as off.
     */
    const val LOCAL_RECORDMODE_SWITCH = "local_record_mode_switch"
    const val LOCAL_RECORDMODE_SWITCH_ENABLE = "local_record_mode_switch=enable"
    /**
     * Strings passed to AudioManager.setParameters by setRecordMode, one per supported mode.
     */
    private const val SET_RECORD_MODE_STANDARD = "local_record_mode=standard"
    private const val SET_RECORD_MODE_CONFERENCE = "local_record_mode=conference"
    private const val SET_RECORD_MODE_INTERVIEW = "local_record_mode=interview"
    const val FRAGMENTS_TYPE_NORMAL = 0
    const val FRAGMENTS_TYPE_MEETING = 1
    const val FRAGMENTS_TYPE_INTERVIEW = 2
    /**
     * Shares the value 1 with FRAGMENTS_TYPE_MEETING, so an Int alone cannot tell the two apart.
     */
    const val FRAGMENTS_TYPE_INCALL_NOMAL_MODE = 1
    const val FRAGMENTS_TYPE_INCALL_MULTIMODE = 3
    const val FRAGMENTS_TYPE_THREEMODE_ALL = 4
    const val VIRTUALCOMM_DEVICE_CONSUMER = 2

    /**
     * Result of the first isSupportMultiRecordMode call; null means the audio system has not been
     * asked yet.
     */
    private var supportMultiMode: Boolean? = null

    @JvmStatic
    fun isFromOther(intent: Intent?): Boolean {
        // A null intent gives false here, because a null action matches none of the branches in
        // either check.
        return isFromCall(intent) || isFromMessage(intent)
    }

    @JvmStatic
    fun isFromCall(intent: Intent?): Boolean {
        when (intent?.action) {
            "oplus.intent.action.BROWSE_FILE",
            "oppo.intent.action.BROWSE_FILE",
            -> return true
        }
        return false
    }

    @JvmStatic
    fun isFromMessage(intent: Intent?): Boolean {
        when (intent?.action) {
            // Actions by which another app asks for audio to be recorded or picked and handed back
            // to it.
            MediaStore.Audio.Media.RECORD_SOUND_ACTION,
            Intent.ACTION_PICK,
            Intent.ACTION_GET_CONTENT, -> return true
        }
        return false
    }

    @JvmStatic
    fun isFromThreadRecord(intent: Intent?): Boolean {
        when (intent?.action) {
            "oplus.intent.action.THREAD_RECORD" -> return true
        }
        return false
    }

    /**
     * Reads 0 (standard) when nothing is stored; setModeValue writes the same key without checking
     * the range.
     */
    @JvmStatic
    val modeValue: Int
        get() = PrefUtil.getInt(BaseApplication.getAppContext(), PREFERENCE_KEY_RECORD_MODE, FRAGMENTS_TYPE_NORMAL)

    @JvmStatic
    fun setModeValue(value: Int) {
        PrefUtil.putInt(BaseApplication.getAppContext(), PREFERENCE_KEY_RECORD_MODE, value)
    }

    @JvmStatic
    fun hasCallRecording(context: Context?): Boolean {
        // Call recording is offered unless it must be hidden, and support for the tripartite audio
        // monitor overrides the hiding.
        return (!isNeedHideRecord(context) || FunctionOption.isSupportTripartiteAudioMonitor())
    }

    /**
     * 是否需要隐藏通话录音
     */
    @JvmStatic
    fun isNeedHideRecord(context: Context?): Boolean {
        // A missing context counts as not hidden.
        if (context == null) {
            DebugUtil.d(TAG, "isNeedHideRecord context is null return")
            return false
        }
        if (!BaseUtil.isOplusIncalluiEnabledForExp(context)) {
            DebugUtil.d(TAG, "isInCallUIinstalled false")
            return true
        }

        val isVirtualcommDeviceType = virtualcommDeviceType(context)
        if (isVirtualcommDeviceType) {
            DebugUtil.d(TAG, "is virtualcommDevice true")
            return true
        }

        try {
            val hasFeature = FeatureOption.OPLUS_PHONE_NODISPLAYRECORD
            // SystemProperties is reached by reflection, so any failure to load or call it lands
            // in the catch and the method returns false. The default "" never matches the 505, 310
            // or 311 prefixes.
            val systemPropertiesClass = BaseUtil::class.java.classLoader.loadClass("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
            val sys_operator_numeric = getMethod.invoke(null, "gsm.sim.operator.numeric", "") as String
            DebugUtil.d(TAG, "isNeedHideRecord  hasFeature = $hasFeature")
            if (hasFeature || sys_operator_numeric.startsWith("505") ||
                sys_operator_numeric.startsWith("310") || sys_operator_numeric.startsWith("311")
            ) {
                DebugUtil.d(TAG, "isNeedHideRecord true")
                return true
            }
        } catch (e: Exception) {
            DebugUtil.e(TAG, "isNeedHideRecord error:" + e.message)
        }
        return false
    }

    /************** 以下是多模式录音相关接口  */
    @JvmStatic
    fun getRelativePathByRecordType(recordType: Int, isNeedAppendZoom: Boolean): String {
        // Example on Android Q or later: type 1 with isNeedAppendZoom true gives
        // "Music/Recordings/Meeting Recordings/". Below Q the "Music/" prefix is left off.
        val buffer = StringBuffer()
        if (BaseUtil.isAndroidQOrLater()) {
            buffer.append(Environment.DIRECTORY_MUSIC + File.separator)
        }
        when (recordType) {
            FRAGMENTS_TYPE_NORMAL -> {
                //type = 0, 为标准模式
                buffer.append("Recordings" + File.separator + "Standard Recordings")
            }

            FRAGMENTS_TYPE_MEETING -> {
                //type = 1, 为会议模式
                buffer.append("Recordings" + File.separator + "Meeting Recordings")
            }

            FRAGMENTS_TYPE_INTERVIEW -> {
                //type = 2, 为访谈模式
                buffer.append("Recordings" + File.separator + "Interview Recordings")
            }

            // Literal 3 is the value of FRAGMENTS_TYPE_INCALL_MULTIMODE. Any type not listed
            // appends nothing, which leaves only the prefix (or the trailing separator).
            3 -> {
                //type = 3, 为通话录音模式
                buffer.append("Recordings" + File.separator + "Call Recordings")
            }
        }
        if (isNeedAppendZoom) {
            buffer.append(File.separator)
        }
        return buffer.toString()
    }


    /**
     * 获取recordType
     *
     * @param relativePathBefore
     * @return recordType
     */
    @JvmStatic
    fun recordType(relativePathBefore: String?): Int {
        var relativePathBefore = relativePathBefore
        // One trailing separator is removed so that cleanRelativePath returns the path without it
        // and the when below can compare against the unslashed forms.
        val hasAppendZoom = relativePathBefore != null && relativePathBefore.endsWith(File.separator)
        if (relativePathBefore != null && hasAppendZoom) {
            relativePathBefore = relativePathBefore.substring(0, relativePathBefore.length - 1)
        }
        val relativePath = cleanRelativePath(relativePathBefore)
        // 5 is the result for a null or unrecognised path; the bare "Music/Recordings" counts as
        // standard. Example: "music/recordings/call recordings/" loses its slash, is respelled
        // "Music/Recordings/Call Recordings" and gives 3. Below Q the case is not fixed, so only
        // exact spellings match.
        var recordType = 5
        if (relativePath != null) {
            recordType = when (relativePath) {
                "Music/Recordings", "Music/Recordings/Standard Recordings",
                -> 0

                "Music/Recordings/Meeting Recordings" -> 1
                "Music/Recordings/Interview Recordings" -> 2
                "Music/Recordings/Call Recordings" -> 3
                else -> 5
            }
        }
        return recordType
    }

    /**
     * 规范化录音存放路径relativePath
     *
     * @param relativePathBefore
     * @return cleanRelativePath
     */
    @JvmStatic
    fun cleanRelativePath(relativePathBefore: String?): String? {
        // Below Android Q the path is returned unchanged, case and trailing separator included.
        if (!BaseUtil.isAndroidQOrLater()) {
            return relativePathBefore
        }
        val hasAppendZoom = relativePathBefore != null && relativePathBefore.endsWith(File.separator)
        var relativePath = if (relativePathBefore != null && hasAppendZoom) {
            relativePathBefore.substring(0, relativePathBefore.length - 1)
        } else {
            relativePathBefore
        }
        // A case-insensitive match is replaced by the exact spelling; any other path passes
        // through with its case unchanged.
        if ("Music/Recordings".equals(relativePath, ignoreCase = true)) {
            relativePath = "Music/Recordings"
        } else if ("Music/Recordings/Standard Recordings".equals(relativePath, ignoreCase = true)) {
            relativePath = "Music/Recordings/Standard Recordings"
        } else if ("Music/Recordings/Meeting Recordings".equals(relativePath, ignoreCase = true)) {
            relativePath = "Music/Recordings/Meeting Recordings"
        } else if ("Music/Recordings/Interview Recordings".equals(relativePath, ignoreCase = true)) {
            relativePath = "Music/Recordings/Interview Recordings"
        } else if ("Music/Recordings/Call Recordings".equals(relativePath, ignoreCase = true)) {
            relativePath = "Music/Recordings/Call Recordings"
        }
        // Puts back the separator removed above, so the caller gets back the same trailing form it
        // passed in.
        return if (hasAppendZoom) "$relativePath${File.separator}" else relativePath
    }

    /**
     * 设置录音模式并返回设置结果
     *
     * @param mode
     * @return true表示设置成功，false表示失败
     */
    @JvmStatic
    fun setRecordMode(context: Context, mode: Int): Boolean {
        // Queries the switch on every call instead of using the cached flag. Returns false when
        // AudioManager is missing, when the switch is off, or when the mode is not 0, 1 or 2; true
        // only after a command was sent.
        val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        if (mAudioManager != null) {
            val result = mAudioManager.getParameters(LOCAL_RECORDMODE_SWITCH)
            if (!TextUtils.isEmpty(result) && result == LOCAL_RECORDMODE_SWITCH_ENABLE) {
                DebugUtil.i(TAG, "isSupportThreeRecordMode = true input mRecordType is $mode")
                var cmd: String? = null
                when (mode) {
                    FRAGMENTS_TYPE_NORMAL -> {
                        cmd = SET_RECORD_MODE_STANDARD
                    }

                    FRAGMENTS_TYPE_MEETING -> {
                        cmd = SET_RECORD_MODE_CONFERENCE
                    }

                    FRAGMENTS_TYPE_INTERVIEW -> {
                        cmd = SET_RECORD_MODE_INTERVIEW
                    }

                    else -> {
                        DebugUtil.i(TAG, "input mRecordType " + mode + " is not support mode")
                        return false
                    }
                }
                if (!TextUtils.isEmpty(cmd)) {
                    mAudioManager.setParameters(cmd)
                    DebugUtil.i(TAG, "setParameters : $cmd")
                    return true
                }
            } else {
                DebugUtil.d(TAG, "recordModeSwitch : $result")
            }
        }
        return false
    }

    /**
     * 判断是否为虚拟通话消费设备
     */
    @JvmStatic
    fun virtualcommDeviceType(context: Context): Boolean {
        // Any Throwable from the adapter is logged and treated as "not a consumer device".
        try {
            val virtualcommDeviceType = AddonAdapterCompatUtil.getVirtualcommDeviceType(context)
            DebugUtil.d(TAG, "virtualcommDeviceType = $virtualcommDeviceType")
            return virtualcommDeviceType == VIRTUALCOMM_DEVICE_CONSUMER
        } catch (throwable: Throwable) {
            DebugUtil.e(TAG, "get virtualcommDeviceType error:" + throwable.message)
        }
        return false
    }

    /**
     * 多模式录音 ,0是标准模式   1是会议模式   2 是访谈模式
     *
     * @param context
     * @return
     */
    @JvmStatic
    fun isSupportMultiRecordMode(context: Context): Boolean {
        // Once set, the cached answer is returned without asking AudioManager again.
        if (supportMultiMode != null) {
            return supportMultiMode!!
        }
        val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        var isSupportMulti = false
        if (mAudioManager != null) {
            val result = mAudioManager.getParameters(LOCAL_RECORDMODE_SWITCH)
            if (!TextUtils.isEmpty(result) && result == LOCAL_RECORDMODE_SWITCH_ENABLE) {
                isSupportMulti = true
                DebugUtil.i(TAG, "isSupportThreeRecordMode = true")
            } else {
                DebugUtil.d(TAG, "recordModeSwitch : $result")
            }
        } else {
            DebugUtil.i(TAG, "AudioManager  : null")
        }
        // false is cached as well, even when AudioManager was missing, so a later call cannot turn
        // it true.
        supportMultiMode = isSupportMulti
        return isSupportMulti
    }

    /**
     * @param path
     * @return
     */
    @JvmStatic
    fun getBucketId(path: String): String {
        // Lowercasing with Locale.US makes paths that differ only in ASCII case share an id.
        // String.hashCode can be negative, so the id may begin with "-".
        val hash = path.lowercase(Locale.US).hashCode()
        return hash.toString()
    }

    /**
     * 根据录音记录的路径判断是哪个类型
     *
     * @param record
     * @return
     */
    @JvmStatic
    fun getRecordTypeForMediaRecord(record: Record?): Int {
        // A null record, an empty path or an unknown folder all fall back to 0. On Q and later the
        // relative path is tested, otherwise the full data path. The contains tests are
        // case-sensitive, and the call folder maps to 3.
        if (record == null) {
            return FRAGMENTS_TYPE_NORMAL
        }
        var folderPath = if (BaseUtil.isAndroidQOrLater()) {
            record.relativePath
        } else {
            record.data
        }
        if (folderPath.isNullOrEmpty()) {
            return FRAGMENTS_TYPE_NORMAL
        }

        val folderType = if (folderPath.contains("Recordings${File.separator}Standard Recordings")) {
            FRAGMENTS_TYPE_NORMAL
        } else
            if (folderPath.contains("Recordings${File.separator}Meeting Recordings")) {
                FRAGMENTS_TYPE_MEETING
            } else if (folderPath.contains("Recordings${File.separator}Interview Recordings")) {
                FRAGMENTS_TYPE_INTERVIEW
            } else if (folderPath.contains("Recordings${File.separator}Call Recordings")) {
                FRAGMENTS_TYPE_INCALL_MULTIMODE
            } else {
                FRAGMENTS_TYPE_NORMAL
            }
        DebugUtil.i(TAG, "getRecordTypeForMediaRecord: compareString: $folderPath, type: $folderType")
        return folderType
    }

    // 检查关联的目录是否存在，不存在则创建
    @JvmStatic
    fun ensureFoldersExist(mContext: Context) {
        // On Q and later the parent becomes storagePrefix + "/Music/Recordings"; below Q it is
        // storagePrefix + "/Recordings".
        val dirPrefix = StorageManager.getInstance(mContext).storagePrefix + File.separatorChar
        val relativePath = if (BaseUtil.isAndroidQOrLater()) {
            Environment.DIRECTORY_MUSIC +
                File.separator + "Recordings"
        } else {
            "Recordings"
        }
        val parentRelativePath = dirPrefix + relativePath
        DebugUtil.i(
            TAG,
            "parentRelativePath: $parentRelativePath"
        )
        val parentFile = File(parentRelativePath)
        // mkdir creates only one level, so the parent is made before its children. The mkdir
        // results are not checked here or below.
        if (!parentFile.exists()) {
            parentFile.mkdir()
            DebugUtil.i(
                TAG,
                "parent folder is not exist, mkdir"
            )
        }


        // Child folder names come from string resources, not from the literals used in
        // getRelativePathByRecordType.
        val normalRelativePath =
            parentRelativePath + File.separatorChar + mContext.getString(R.string.normal_store_dir)
        val normalFile = File(normalRelativePath)
        if (!normalFile.exists()) {
            normalFile.mkdir()
            DebugUtil.i(
                TAG,
                "standard folder is not exist, mkdir"
            )
        }

        // The call folder is only expected on Android N or later when hasCallRecording allows it.
        if (BaseUtil.isAndroidNOrLater() && hasCallRecording(mContext)) {
            val callingRelativePath =
                parentRelativePath + File.separatorChar + mContext.getString(R.string.calling_store_dir)
            val callingFile = File(callingRelativePath)
            if (!callingFile.exists()) {
                callingFile.mkdir()
                DebugUtil.i(
                    TAG,
                    "calling folder is not exist,  mkdir"
                )
            }
        }
        // The interview and meeting folders are only made when the multi-mode switch is on; this
        // may be the call that fills the cache.
        if (isSupportMultiRecordMode(mContext)) {
            val callingRelativePath =
                parentRelativePath + File.separatorChar + mContext.getString(R.string.interview_store_dir)
            val callingFile = File(callingRelativePath)
            if (!callingFile.exists()) {
                DebugUtil.i(
                    TAG,
                    "interview folder is not exist, mkdir"
                )
                callingFile.mkdir()
            }

            val meetingRelativePath =
                parentRelativePath + File.separatorChar + mContext.getString(R.string.meeting_store_dir)
            val meetingFile = File(meetingRelativePath)
            if (!meetingFile.exists()) {
                DebugUtil.i(
                    TAG,
                    "meeting folder is not exist, mkdir"
                )
                meetingFile.mkdir()
            }
        }
    }

    @JvmStatic
    fun checkFoldersNotExist(mContext: Context): Boolean {
        // Walks the same folders under the same conditions as ensureFoldersExist. It returns true
        // at the first missing one and false only when every expected folder exists.
        val dirPrefix = StorageManager.getInstance(mContext).storagePrefix + File.separatorChar
        val relativePath = if (BaseUtil.isAndroidQOrLater()) {
            Environment.DIRECTORY_MUSIC +
                File.separator + "Recordings"
        } else {
            "Recordings"
        }
        val parentRelativePath = dirPrefix + relativePath
        DebugUtil.i(
            TAG,
            "parentRelativePath: $parentRelativePath"
        )
        val parentFile = File(parentRelativePath)
        if (!parentFile.exists()) {
            return true
        }

        val normalRelativePath =
            parentRelativePath + File.separatorChar + mContext.getString(R.string.normal_store_dir)
        val normalFile = File(normalRelativePath)
        DebugUtil.i(
            TAG,
            "normalRelativePath: $normalRelativePath"
        )
        if (!normalFile.exists()) {
            return true
        }

        if (BaseUtil.isAndroidNOrLater() && hasCallRecording(mContext)) {
            val callingRelativePath =
                parentRelativePath + File.separatorChar + mContext.getString(R.string.calling_store_dir)
            val callingFile = File(callingRelativePath)
            if (!callingFile.exists()) {
                DebugUtil.i(
                    TAG,
                    "calling folder is not exist"
                )
                return true
            }
        }
        if (isSupportMultiRecordMode(mContext)) {
            val callingRelativePath =
                parentRelativePath + File.separatorChar + mContext.getString(R.string.interview_store_dir)
            val callingFile = File(callingRelativePath)
            if (!callingFile.exists()) {
                DebugUtil.i(
                    TAG,
                    "interview folder is not exist"
                )
                return true
            }

            val meetingRelativePath =
                parentRelativePath + File.separatorChar + mContext.getString(R.string.meeting_store_dir)
            val meetingFile = File(meetingRelativePath)
            if (!meetingFile.exists()) {
                DebugUtil.i(
                    TAG,
                    "meeting folder is not exist"
                )
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun containRecordRelativePath(data: String): Boolean {
        if (TextUtils.isEmpty(data)) {
            return false
        }
        // On Q and later these are "Music/Recordings/Standard Recordings", "…/Interview
        // Recordings", "…/Meeting Recordings" and "…/Call Recordings". A case-insensitive
        // substring match on any of them is enough.
        val normalRelative: String = getRelativePathByRecordType(FRAGMENTS_TYPE_NORMAL, false)
        val internalRelative: String = getRelativePathByRecordType(FRAGMENTS_TYPE_INTERVIEW, false)
        val meetingRelative: String = getRelativePathByRecordType(FRAGMENTS_TYPE_MEETING, false)
        val callingRelative: String = getRelativePathByRecordType(FRAGMENTS_TYPE_INCALL_MULTIMODE, false)
        val contain = (data.contains(normalRelative, ignoreCase = true)
                || data.contains(internalRelative, ignoreCase = true)
                || data.contains(meetingRelative, ignoreCase = true)
                || data.contains(callingRelative, ignoreCase = true))
        DebugUtil.d(TAG, "containRecordRelativePath: $contain")
        return contain
    }

    @JvmStatic
    fun checkSingleQuotes(text: String): String? {
        // 将单引号转义为两个单引号
        var result = text
        // Doubles each single quote, as SQL string literals require, for example "Bob's" becomes
        // "Bob''s". Empty text or text without a quote is returned as is.
        if (!TextUtils.isEmpty(text) && text.contains("'")) {
            result = text.replace("'".toRegex(), "''")
        }
        return result
    }

}
