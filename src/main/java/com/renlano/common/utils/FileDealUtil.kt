/*
 * Deletes, renames and shares recorded audio items in MediaStore, and keeps the app's own record,
 * conversion and note tables in step. Deletion takes one of two paths by platform version. On
 * Android Q and later it deletes by media id, and when the platform raises
 * RecoverableSecurityException it launches the user-consent sender from the given Activity.
 * Earlier versions delete the file on disk and the MediaStore row by path. deleteRecord removes
 * the local record, conversion data and notes only after the media delete reports success. Sharing
 * builds ACTION_SEND intents with content URIs and opens a chooser whose result returns under
 * REQUEST_CODE_SHARE.
 */
package com.renlano.common.utils

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import com.renlano.base.BaseApplication
import com.renlano.base.utils.BaseUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FileUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.constant.DatabaseConstant
import com.renlano.common.databean.Record
import com.renlano.common.db.CloudSyncRecorderDbUtil
import com.renlano.common.db.ConvertDeleteUtil
import com.renlano.common.db.MediaDBUtils
import com.renlano.common.db.NoteDbUtils
import com.renlano.common.db.RecorderDBUtil
import com.renlano.common.flexible.FollowHandDialogUtils
import java.io.File

object FileDealUtil {

    const val TAG = "FileDealUtil"
    private const val TENCENT_PACKAGE = "com.tencent.mm"
    private const val TENCENT_SEND_FRIEND_CLASS = "com.tencent.mm.ui.tools.ShareImgUI"
    /**
     * Largest number of ids sendRecordFiles shares at once; a longer list shows a toast and sends
     * nothing.
     */
    private const val SEND_ITEM_LIMIT = 500

    /**
     * Passed with both chooser launches, so the caller's onActivityResult can recognise a
     * returning share.
     */
    const val REQUEST_CODE_SHARE: Int = 30001

    /**
     * Returns true at once when there is neither a path nor a media id (-1), since there is
     * nothing to delete. Otherwise database rows are removed only after the media delete succeeds.
     * On Q and later a consent prompt counts as failure here, so the caller must repeat the delete
     * once the user agrees under requestCode.
     */
    @JvmStatic
    fun deleteRecord(
        context: Activity, path: String?,
        mediaId: Long, requestCode: Int?
    ): Boolean {
        if (TextUtils.isEmpty(path) && mediaId == -1L) {
            return true
        }
        val deleteSuccess: Boolean
        if (BaseUtil.isAndroidQOrLater()) {
            deleteSuccess = deleteRecordFromCurrentCursor(context, mediaId, requestCode)
            DebugUtil.i(TAG, "delete file from media id : $mediaId, deleteSuccess: $deleteSuccess, true")
        } else {
            deleteSuccess = deleteCurrentCursor(context, path)
        }
        if (deleteSuccess) {
            deleteRecordDBBatch(context, path, mediaId)
            return true
        }
        return false
    }

    /**
     * Removes only the local record row matched by record.data; the Q-or-later branch and the
     * older branch call different CloudSyncRecorderDbUtil methods.
     */
    @JvmStatic
    fun deleteRecordDB(record: Record) {
        if (BaseUtil.isAndroidQOrLater()) {
            CloudSyncRecorderDbUtil.deleteRecordDBRecordByPath(record.data, false)
        } else {
            CloudSyncRecorderDbUtil.deleteRecordByPath(record.data, false)
        }
    }

    /**
     * For each record, removes the record row, then the conversion data and notes keyed by
     * record.id; the media file itself is not touched.
     */
    @JvmStatic
    fun deleteRecordDBBatch(records: List<Record>) {
        for (record in records) {
            deleteRecordDB(record)
            ConvertDeleteUtil.deleteConvertData(
                BaseApplication.getAppContext(),
                record.id
            )
            NoteDbUtils.deleteNoteByMediaId(record.id.toString())
        }
    }

    /**
     * Pre-Q delete. If the file is already gone, only the MediaStore row matching the DATA column
     * is removed; otherwise the file is deleted first, and the row only if that succeeded. The
     * result is true only when at least one row went, so a file removed from disk with no matching
     * row still returns false. An empty path counts as success.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    private fun deleteCurrentCursor(context: Context, path: String?): Boolean {
        if (TextUtils.isEmpty(path)) {
            return true
        }
        try {
            val file = File(path)
            if (!file.exists()) {
                val deleteCount = context.contentResolver.delete(
                    MediaDBUtils.BASE_URI, MediaStore.Audio.Media.DATA + "=?",
                    arrayOf(
                        path
                    )
                )
                DebugUtil.d(
                    TAG, "file not exist just delete the record " +
                            "deleteCurrentCursor success name = " + FileUtils.getDisplayNameByPath(path) +
                            ", deleteCount: $deleteCount", true
                )
                return deleteCount > 0
            }
            if (file.delete()) {
                val deleteCount = context.contentResolver.delete(
                    MediaDBUtils.BASE_URI, MediaStore.Audio.Media.DATA + "=?",
                    arrayOf(
                        path
                    )
                )
                DebugUtil.d(
                    TAG, "deleteCurrentCursor success name = " + FileUtils.getDisplayNameByPath(path) +
                            ", deleteCount: $deleteCount", true
                )
                return deleteCount > 0
            }
        } catch (e: Exception) {
            DebugUtil.log(TAG, "deleteCurrentCursor, The e is $e")
        }
        return false
    }

    /**
     * Clears the local record by path, then conversion data and notes by mediaId; the returned
     * value reflects only the record delete.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun deleteRecordDBBatch(context: Activity, path: String?, mediaId: Long): Boolean {
        val deleteSuccess: Boolean = if (BaseUtil.isAndroidQOrLater()) {
            CloudSyncRecorderDbUtil.deleteRecordDBRecordByPath(path, false)
        } else {
            CloudSyncRecorderDbUtil.deleteRecordByPath(path, false)
        }
        ConvertDeleteUtil.deleteConvertData(context, mediaId)
        NoteDbUtils.deleteNoteByMediaId(mediaId.toString())
        return deleteSuccess
    }

    /**
     * Deletes by the media URI built from id. When the app lacks permission, the platform throws
     * RecoverableSecurityException; the consent sender is started with requestCode, or 999 if
     * null, and false is returned, so the outcome arrives later as an activity result.
     */
    @JvmStatic
    private fun deleteRecordFromCurrentCursor(
        activity: Activity,
        id: Long, requestCode: Int?
    ): Boolean {
        val uri = MediaDBUtils.genUri(id)
        try {
            val count = MediaDBUtils.delete(uri)
            return count > 0
        } catch (e: RecoverableSecurityException) {
            DebugUtil.e(TAG, "catch delete RecoverableSecurityException", e)
            try {
                activity.startIntentSenderForResult(
                    e.userAction.actionIntent.intentSender,
                    requestCode ?: 999, null, 0, 0, 0
                )
            } catch (e2: IntentSender.SendIntentException) {
                DebugUtil.e(TAG, "start intent sender error", e2)
            }
        }
        return false
    }

    /**
     * Builds a content URI through the FileProvider whose authority is the package name plus
     * ".fileProvider"; any exception, such as a file outside the provider's configured paths, is
     * logged and gives null.
     */
    @JvmStatic
    fun getUriForFile(file: File): Uri? {
        return runCatching {
            FileProvider.getUriForFile(
                BaseApplication.getAppContext(),
                DatabaseConstant.PACKAGE_NAME + ".fileProvider", file
            )
        }.getOrElse {
            DebugUtil.e(TAG, "getUriForFile", it)
            null
        }
    }

    /**
     * Looks for an activity in TENCENT_PACKAGE that handles SEND for any type, matching either the
     * class TENCENT_SEND_FRIEND_CLASS or a label equal to the share_to_wechat_friend string; the
     * first match wins. Returns null when activity is null, the package has no such activity, or
     * nothing matches.
     */
    @JvmStatic
    private fun getWeChatComp(activity: Activity?): ComponentName? {
        var shareClsName: String? = null
        val intent = Intent("android.intent.action.SEND").apply {
            setPackage(TENCENT_PACKAGE)
            type = "*/*"
        }

        val tencentName: String? =
            activity?.resources?.getString(R.string.share_to_wechat_friend)
        val pM: PackageManager? = activity?.packageManager
        val resolveInfoList: MutableList<ResolveInfo> =
            pM?.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER) ?: mutableListOf()
        for (info in resolveInfoList) {
            val appName = info.loadLabel(pM)?.toString() ?: ""
            val className = info.activityInfo?.name ?: ""

            if (className == TENCENT_SEND_FRIEND_CLASS || appName.trim() == tencentName) {
                shareClsName = info.activityInfo.name
                break
            }
        }
        return shareClsName?.let {
            return@let ComponentName(TENCENT_PACKAGE, it)
        }
    }

    /**
     * Takes the extension from the current display name and delegates to the URI overload; a null
     * record returns false.
     */
    @JvmStatic
    fun renameAgain(record: Record?, newTitle: String?): Boolean {
        if (record == null) {
            return false
        }
        val recordUri: Uri? = MediaDBUtils.genUri(record.id)
        val recordName = record.displayName
        // The extension starts at the last dot, so "a.b.mp3" gives ".mp3". A name with no dot
        // gives "", and the rename below then returns false because the extension is empty.
        val ext =
            if (!TextUtils.isEmpty(recordName) && recordName != null && recordName.contains(".")) {
                recordName.substring(recordName.lastIndexOf("."))
            } else {
                ""
            }
        return renameAgain(recordUri, newTitle, ext)
    }


    /**
     * Shares one item by its MediaStore audio id; id 0 is refused. The chooser lists the component
     * found by getWeChatComp first, when there is one.
     */
    @JvmStatic
    fun sendRecordFile(activity: Activity?, id: Long, view: View?) {
        if (id == 0L) {
            DebugUtil.w(TAG, "onOppoOptionsMenuItemSelected send error, id:$id")
            return
        }

        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
        val intent = Intent(Intent.ACTION_SEND)
        DebugUtil.i(TAG, "onOppoOptionsMenuItemSelected send uri:$uri")
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "audio/*"
        FollowHandDialogUtils.addShareDialogAnchor(view, intent)
        startChooserActivityWithWeChat(activity, intent)
    }

    /**
     * Shares several items as ACTION_SEND_MULTIPLE. Ids equal to 0 are skipped. A non-numeric id
     * throws in toLong, and runCatching logs it, so nothing is sent. If every id is skipped, type
     * stays null and the URI list is empty.
     */
    @JvmStatic
    fun sendRecordFiles(activity: Activity?, ids: ArrayList<String>, view: View?) {
        runCatching {
            var type: String? = null
            val uris: ArrayList<Uri> = ArrayList()
            if (ids.size > SEND_ITEM_LIMIT) {
                ToastManager.showShortToast(
                    BaseApplication.getAppContext(),
                    R.string.send_record_item_exceed_limit
                )
                // runCatching is inline, so this return leaves sendRecordFiles entirely.
                return
            }
            for (id in ids) {

                if (id.toLong() == 0L) {
                    continue
                }
                val uri: Uri =
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id.toLong())
                uris.add(uri)
                type = "audio/*"
                DebugUtil.i(TAG, "onOppoOptionsMenuItemSelected send uri:$uri")
            }
            val intent = Intent(Intent.ACTION_SEND)
            // Replaces the action set in the constructor; EXTRA_STREAM then carries the whole
            // list.
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            intent.setType(type)
            FollowHandDialogUtils.addShareDialogAnchor(view, intent)
            startChooserActivity(activity, intent)
        }.onFailure {
            DebugUtil.e(TAG, "sendRecordFiles exception", it)
        }
    }

    /**
     * Unlike the single-item path, this chooser gets no URI grant flags and no initial intents.
     */
    @JvmStatic
    private fun startChooserActivity(activity: Activity?, intent: Intent) {
        val chooserIntent =
            Intent.createChooser(intent, BaseApplication.getAppContext().getString(R.string.send))
        activity?.startActivityForResult(
            chooserIntent,
            FileDealUtil.REQUEST_CODE_SHARE
        )
    }

    /**
     * EXTRA_INITIAL_INTENTS puts a copy of the share intent, aimed at the found component, at the
     * front of the chooser. Read and write grant flags are added to the chooser intent for the
     * content URIs it carries.
     */
    @JvmStatic
    private fun startChooserActivityWithWeChat(activity: Activity?, intent: Intent) {
        val weChatComponentName = getWeChatComp(activity)
        val chooserIntent =
            Intent.createChooser(intent, BaseApplication.getAppContext().getString(R.string.send))
        if (weChatComponentName != null) {
            chooserIntent?.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                arrayOf(Intent(intent).setComponent(weChatComponentName))
            )
        }
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        chooserIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity?.startActivityForResult(
            chooserIntent, FileDealUtil.REQUEST_CODE_SHARE
        )
    }

    /**
     * Asks the user to confirm deleting several MediaStore items at once and deletes nothing
     * directly. MediaStore.createDeleteRequest needs Android R or later. The outcome arrives as an
     * activity result under requestCode, or 998 if null.
     */
    fun delete(mActivity: Activity, uris: List<Uri>?, requestCode: Int? = null) {
        if (uris.isNullOrEmpty()) {
            DebugUtil.e(TAG, "delete failed ,uris is null or isEmpty")
            return
        }
        val pendingIntent = MediaStore.createDeleteRequest(
            BaseApplication.getAppContext().contentResolver, uris
        )
        try {
            mActivity.startIntentSenderForResult(
                pendingIntent.intentSender,
                requestCode ?: 998, null, 0, 0, 0
            )
        } catch (e: IntentSender.SendIntentException) {
            DebugUtil.e(TAG, "delete SendIntentException", e)
        }
    }

    /**
     * 根据uri重命名文件
     *
     * @param recordUri 文件uri
     * @param newTitle  新的文件名称
     * @return 是否重命名成功
     */
    @JvmStatic
    fun renameAgain(
        recordUri: Uri?,
        newTitle: String?,
        extraName: String?
    ): Boolean {
        // The record is read before renaming, so its old display name and relative path are still
        // available for the local update; its mimeType goes to MediaDBUtils.rename and is null
        // when no record matched.
        val record =
            RecorderDBUtil.getInstance(BaseApplication.getAppContext())
                .getRecordFromDBbyMediaUri(recordUri)
        val mimeType = record?.mimeType
        val renameCount =
            if (recordUri == null || TextUtils.isEmpty(newTitle) || TextUtils.isEmpty(extraName)) {
                -1
            } else {
                runCatching {
                    MediaDBUtils.rename(recordUri, newTitle, extraName, mimeType)
                }.getOrElse {
                    DebugUtil.e(TAG, "rename", it)
                    -1
                }
            }
        // The stored display name is updated only when the record exists and the MediaStore
        // rename succeeded. The return value reflects only the MediaStore rename.
        if (record != null && renameCount > 0) {
            val originName = record.displayName
            val originPath = record.relativePath
            // The stored name is title plus extension, e.g. "memo" and ".mp3" give "memo.mp3"; the
            // outcome of this update is only logged.
            val updateSuc = CloudSyncRecorderDbUtil.updateDisplayName(
                originName, newTitle + extraName, originPath,
                true
            )
            DebugUtil.i(
                TAG,
                "update db name, originalName: $originName, relativePath: $originPath, new" +
                        " Name: $newTitle$extraName, updateSuc: $updateSuc"
            )
        }
        return renameCount > 0
    }

    /**
     * Deletes one URI. RecoverableSecurityException is rethrown so the caller can ask the user for
     * consent; every other error is logged and becomes -1, which returns false.
     */
    @JvmStatic
    @Throws(RecoverableSecurityException::class)
    fun delete(uri: Uri): Boolean {
        val deleteResult = try {
            BaseApplication.getAppContext().contentResolver.delete(uri, null, null)
        } catch (e: Throwable) {
            if (e is RecoverableSecurityException) {
                throw e
            } else {
                DebugUtil.e(TAG, "delete uri error", e)
                -1
            }
        }
        DebugUtil.i(TAG, "delete uri:$uri, deleteResult:$deleteResult, true")
        return deleteResult > 0
    }

    /**
     * Removes the MediaStore row whose DATA equals path ignoring case, then the file if it exists.
     * Only the row count decides the result, so a file deleted with no matching row returns false;
     * an empty path returns true.
     */
    @JvmStatic
    fun delete(path: String): Boolean {
        if (TextUtils.isEmpty(path)) {
            return true
        }
        return try {
            @Suppress("DEPRECATION")
            val deleteCount =
                BaseApplication.getAppContext().contentResolver.delete(
                    MediaDBUtils.BASE_URI, MediaStore.Audio.Media.DATA + " COLLATE NOCASE =?",
                    arrayOf(path)
                )

            val file = File(path)
            val exist = if (file.exists()) {
                file.delete()
            } else {
                false
            }
            DebugUtil.d(
                TAG, "deleteCurrentCursor success name = " + FileUtils.getDisplayNameByPath(path) +
                        ", deleteCount: $deleteCount file.exist: ${file.exists()}, deleteFileSuc: $exist",
                true
            )
            return deleteCount > 0
        } catch (e: Exception) {
            DebugUtil.log(TAG, "deleteCurrentCursor, The e is $e")
            false
        }
    }

}
