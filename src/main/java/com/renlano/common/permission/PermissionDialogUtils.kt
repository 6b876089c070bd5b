/*
 * Builds the explanation dialogs shown when runtime permissions cannot simply be requested, and
 * sends the user to app settings on confirm. showPermissionsDialog picks a dialog from the
 * permission list. A single permission gets its own title and text, the read and write storage
 * pair shares the storage dialog, and any other longer list gets a combined dialog. Every path
 * ends in showPermissionDialog, which builds the COUI dialog in default (list adapter) or tiny
 * (bottom sheet, styled message) form and routes the positive, negative and cancel actions back
 * through PermissionDialogListener. Before its first draw, the combined dialog records that a
 * notification prompt was shown, and showPermissionsDialog reads that record to drop notifications
 * from later multi-permission lists.
 */
package com.renlano.common.permission

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ListAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.view.doOnPreDraw
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R
import com.renlano.common.dialog.PermissionAdapter
import com.renlano.common.utils.ViewUtils

object PermissionDialogUtils {

    /**
     * These permission types are passed back through the listener. ALL_FILE_ACCESS is used only by
     * showPermissionAllFileAccessDialog and POST_NOTIFICATION only by the single notification
     * dialog, so a combined dialog that includes notifications still reports OTHER.
     */
    const val TYPE_PERMISSION_ALL_FILE_ACCESS = 0 //全部文件访问权限
    const val TYPE_PERMISSION_OTHER = 1 //默认dialog type
    const val TYPE_PERMISSION_POST_NOTIFICATION = 2 //通知权限
    private const val SIZE_TWO = 2
    /**
     * The dialog style selects the builder in showPermissionDialog; any other value falls through
     * to a plain builder with no adapter.
     */
    const val TYPE_DIALOG_DEFAULT = 0 //默认dialog样式
    const val TYPE_DIALOG_TINY = 1 //底部dialog样式

    /**
     * Callback contract for every dialog built here: onClick receives true with the requested list
     * from the settings button, and false with a null list from the cancel button or when the
     * dialog is cancelled.
     */
    interface PermissionDialogListener {
        /**
         * @param permissionType 0:all file access 1:other 2:post notification
         */
        fun onClick(permissionType: Int, hasClickOnOk: Boolean, permissionList: ArrayList<String>? = null)
        /**
         * Invoked once right after the dialog is shown, with the same permissionType that later
         * onClick calls will carry.
         */
        fun dialogPermissionType(permissionType: Int) = Unit
        /**
         * A default no-op; none of the dialogs built in this object call it.
         */
        fun onBackPress(permissionType: Int)  = Unit
    }

    /**
     * Returns null when the list ends up empty, because size 0 falls into the multi branch where
     * neither condition holds. For example, RECORD_AUDIO plus POST_NOTIFICATIONS, after a
     * notification dialog has already been recorded, shrinks to RECORD_AUDIO alone and shows the
     * microphone dialog.
     */
    @JvmStatic
    fun showPermissionsDialog(
        activity: Activity,
        permissionDialogListener: PermissionDialogListener,
        vararg permissions: String,
        type:Int = TYPE_DIALOG_DEFAULT
    ):AlertDialog? {
        var dialog: AlertDialog? = null
        // The vararg is copied into a mutable list so the notification entry can be removed
        // without touching the caller's array.
        val permissionList = arrayListOf<String>()
        permissionList.addAll(permissions)
        // 通知权限弹窗已显示过时，多权限场景下不再提示通知权限
        if (permissionList.size > 1 && permissionList.contains(Manifest.permission.POST_NOTIFICATIONS) &&
            PermissionUtils.hasShowNotificationPermissionDialog(activity)) {
            permissionList.remove(Manifest.permission.POST_NOTIFICATIONS)
        }
        // The branch uses the size after the removal, so a two-entry request can end up in the
        // single-permission branch.
        when (permissionList.size) {
            1 -> {
                dialog = when (permissionList[0]) {
                    Manifest.permission.READ_EXTERNAL_STORAGE -> {
                        showReadStoragePermissionDialog(activity, permissionDialogListener, type, permissionList)
                    }
                    Manifest.permission.RECORD_AUDIO -> {
                        showRecordAudioPermissionDialog(activity, permissionDialogListener, type, permissionList)
                    }
                    Manifest.permission.READ_MEDIA_IMAGES -> {
                        showReadImagePermissionDialog(activity, permissionDialogListener, type, permissionList)
                    }
                    Manifest.permission.READ_MEDIA_AUDIO -> {
                        showReadAudioPermissionDialog(activity, permissionDialogListener, type, permissionList)
                    }
                    Manifest.permission.POST_NOTIFICATIONS -> {
                        showPostNotificationPermissionDialog(activity, permissionDialogListener, type, permissionList)
                    }
                    else -> {
                        // An unrecognised single permission, such as WRITE_EXTERNAL_STORAGE alone,
                        // reuses the storage dialog.
                        showReadStoragePermissionDialog(activity, permissionDialogListener, type, permissionList)
                    }
                }
            }
            else -> {
                // A request for exactly READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE is
                // explained as one storage request instead of a two-row combined dialog.
                if (checkOnlyReadAndWritePermission(permissionList)) {
                    dialog = showReadStoragePermissionDialog(activity, permissionDialogListener, type, permissionList)
                } else if (permissionList.size > 1) {
                    dialog = showMultiPermissionsDialog(permissionList, activity, permissionDialogListener, type)
                }
            }
        }
        return dialog
    }

    @JvmStatic
    private fun checkOnlyReadAndWritePermission(permissionList: MutableList<String>): Boolean {
        // True only for a two-element list holding both storage permissions; a list with READ
        // twice fails the WRITE check.
        return (permissionList.size == SIZE_TWO && permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                && permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    @JvmStatic
    fun showReadStoragePermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener,
        type: Int = TYPE_DIALOG_DEFAULT,
        permissionList: ArrayList<String>
    ): AlertDialog? {
        val storagePermissionContent = activity.getString(R.string.storage_permission_describe_new_v2)
        // No adapter is passed, so even in the default style this dialog carries only a title, a
        // message and the buttons.
        return showPermissionDialog(
            activity, R.string.storage_permission_open, storagePermissionContent, listener,
            TYPE_PERMISSION_OTHER, type, permissionList = permissionList
        )
    }

    @JvmStatic
    fun showRecordAudioPermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener,
        type: Int,
        permissionList: ArrayList<String>
    ): AlertDialog? {
        val content = activity.getString(R.string.recorder_permission_describe_new_v2)
        return showPermissionDialog(
            activity, R.string.microphone_permission_open, content, listener,
            TYPE_PERMISSION_OTHER, type, permissionList = permissionList
        )
    }

    @JvmStatic
    fun showReadImagePermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener,
        type: Int,
        permissionList: ArrayList<String>
    ): AlertDialog? {
        val content = activity.getString(R.string.permission_open_read_image_desc)
        return showPermissionDialog(
            activity, R.string.permission_open_read_image_title, content, listener,
            TYPE_PERMISSION_OTHER, type, permissionList = permissionList
        )
    }

    @JvmStatic
    fun showReadAudioPermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener,
        type: Int,
        permissionList: ArrayList<String>
    ): AlertDialog? {
        val content = activity.getString(R.string.permission_open_read_audio_dialog_desc_v2)
        return showPermissionDialog(
            activity, R.string.permission_open_read_audio_dialog_title_v2, content, listener,
            TYPE_PERMISSION_OTHER, type, permissionList = permissionList
        )
    }

    @JvmStatic
    fun showPostNotificationPermissionDialog(
        activity: Activity,
        listener: PermissionDialogListener,
        type: Int,
        permissionList: ArrayList<String>
    ):AlertDialog? {
        val content = activity.getString(R.string.permission_open_notification_content)
        // This is the only dialog that reports TYPE_PERMISSION_POST_NOTIFICATION to the listener.
        return showPermissionDialog(
            activity, R.string.permission_open_notification_title, content, listener,
            TYPE_PERMISSION_POST_NOTIFICATION, type, permissionList = permissionList
        )
    }

    @JvmStatic
    fun showMultiPermissionsDialog(
        permissions: ArrayList<String>, activity: Activity, listener: PermissionDialogListener,
        type: Int
    ): AlertDialog? {
        // The linked map keeps a fixed row order (microphone, media audio, storage, notifications)
        // whatever the input order. It is keyed by the localized row title, so each permission
        // adds at most one row. Permissions outside these four, including WRITE_EXTERNAL_STORAGE,
        // add no row but stay in the list passed to the settings callback.
        val permissionsDescMaps = linkedMapOf<String, String>()
        if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionsDescMaps[activity.getString(R.string.microphone)] = activity.getString(
                R.string.permission_recording_use_record
            )
        }
        if (permissions.contains(Manifest.permission.READ_MEDIA_AUDIO)) {
            permissionsDescMaps[activity.getString(R.string.permission_read_audio_v2)] = activity.getString(
                R.string.permission_save_audio_file_new
            )
        }
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsDescMaps[activity.getString(R.string.storage_space)] =
                activity.getString(R.string.read_write_recorder_content_describe)
        }
        if (permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            permissionsDescMaps[activity.getString(R.string.permission_notification_title)] =
                activity.getString(R.string.permission_open_notification_new)
        }
        val title: CharSequence
        val adapter: PermissionAdapter?
        if (type == TYPE_DIALOG_TINY) {
            // 底部弹窗类型，所有权限信息放在message处,adapter为空
            adapter = null
            // In the tiny style the rows are rendered into the message text, so no adapter is
            // built.
            title = showTinyDialog(permissionsDescMaps, activity)
        } else {
            // 默认权限dialog,所有权限信息放在adapter处,title为公共文案
            title = activity.getString(R.string.recorder_need_open_permission_hint)
            // Keys and values are converted in the same iteration order of the linked map, which
            // keeps each title aligned by index with its description.
            adapter = PermissionAdapter(
                activity,
                permissionsDescMaps.keys.toTypedArray<CharSequence>(),
                permissionsDescMaps.values.toTypedArray<CharSequence>()
            )
        }
        // cancellable is true here, so the default style uses the runtime-permission cancel text
        // while the tiny style keeps the plain cancel text.
        val permissionDialog = showPermissionDialog(
            activity,
            R.string.permission_open,
            title,
            listener,
            TYPE_PERMISSION_OTHER,
            type,
            adapter,
            true,
            permissions
        )
        // The window exists because show() already ran inside showPermissionDialog. doOnPreDraw
        // fires once, before the first frame, so the flag is set only when the dialog actually
        // starts to draw.
        permissionDialog.window?.decorView?.let {
            // 记录通知权限dialog是否显示过
            it.doOnPreDraw {
                if (permissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                    PermissionUtils.setHasShowNotificationPermissionDialog(activity)
                }
            }
        }
        return permissionDialog
    }

    @JvmStatic
    private fun showTinyDialog(
        permissionDesc: Map<String, String>,
        activity: Activity
    ): CharSequence {
        // Builds the message from the shared hint and a blank line, then a title line and a
        // description line for each entry. Titles get a medium sans-serif face and descriptions
        // get the secondary neutral theme color.
        val builder = SpannableStringBuilder()
        builder.append(activity.getString(R.string.recorder_need_open_permission_hint))
            .append('\n')
        for (entry in permissionDesc.entries) {
            val text = entry.key
            val value = entry.value
            builder.append('\n')
                .append(text)
                .append('\n')
                .append(value)
        }
        // Spans are placed by searching a plain String snapshot of the text. indexOf returns the
        // first match, so each span lands on the first place its text appears anywhere in the
        // message.
        val message = builder.toString()
        // Created once and shared by every title span.
        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        for (entry in permissionDesc.entries) {
            val text = entry.key
            val value = entry.value
            val titleStart = message.indexOf(text)
            val titleEnd = titleStart + text.length
            // SPAN_INCLUSIVE_EXCLUSIVE extends a span over text inserted at its start but not over
            // text inserted at its end.
            builder.setSpan(
                TypefaceSpan(typeface),
                titleStart,
                titleEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val contentStart = message.indexOf(value)
            val contentEnd = contentStart + value.length
            builder.setSpan(
                ForegroundColorSpan(
                    COUIContextUtil.getAttrColor(
                        activity,
                        com.support.appcompat.R.attr.couiColorSecondNeutral
                    )
                ),
                contentStart,
                contentEnd,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * 执行全部文件访问权限的dialog
     */
    @JvmStatic
    fun showPermissionAllFileAccessDialog(activity: Activity, permissionDialogListener: PermissionDialogListener): AlertDialog {
        // Uses the default dialog style with no adapter and no permission list, so the settings
        // callback receives null for permissionList.
        return showPermissionDialog(
            activity, R.string.all_file_access_dialog_tile_v2,
            activity.getString(R.string.all_file_access_dialog_decription_v3),
            permissionDialogListener, TYPE_PERMISSION_ALL_FILE_ACCESS
        )
    }

    /**
     * 弹出权限对话框
     * @param titleId 标题
     * @param message 信息
     * @param listener 点击事件
     * @param permissionType 权限类别
     * @param adapter 权限adapter
     * @param permissionList 请求的权限列表
     * @param cancellable 为true且为默认样式时，取消按钮使用运行时权限取消文案
     */
    @JvmStatic
    private fun showPermissionDialog(
        activity: Activity,
        titleId: Int,
        message: CharSequence,
        listener: PermissionDialogListener,
        permissionType: Int, type: Int = 0,
        adapter: ListAdapter? = null,
        cancellable: Boolean? = false,
        permissionList: ArrayList<String>? = null
    ): AlertDialog {
        // Only the default style gets the adapter. Tiny uses the bottom tiny theme, and any other
        // type value gets a plain builder with neither.
        val permissionBuilder =
            when (type) {
                TYPE_DIALOG_DEFAULT -> {
                    // 默认样式通过adapter展示权限列表
                    COUIAlertDialogBuilder(activity).setAdapter(adapter, null)
                }
                TYPE_DIALOG_TINY -> {
                    COUIAlertDialogBuilder(activity, com.support.appcompat.R.style.COUIAlertDialog_Bottom_Tiny)
                }
                else -> {
                    COUIAlertDialogBuilder(activity)
                }
            }
        // cancellable is nullable, and only an explicit true in the default style switches the
        // negative button text.
        val negativeButtonResId = if (cancellable == true && type == TYPE_DIALOG_DEFAULT) {
            R.string.runtime_permission_runtime_cancel
        } else {
            R.string.cancel
        }
        // The negative button and cancel both report false with no permission list, so the
        // listener cannot tell them apart.
        val dialog = permissionBuilder
            .setTitle(titleId)
            .setMessage(message)
            .setPositiveButton(R.string.app_name_settings) { _, _ ->
                listener.onClick(permissionType, true, permissionList)
            }
            .setNegativeButton(negativeButtonResId) { _, _ ->
                listener.onClick(permissionType, false)
            }.setOnCancelListener {
                DebugUtil.d("PermissionDialogUtils", "Permission dialog on cancel")
                listener.onClick(permissionType, false)
            }.show()
        // A back press therefore cancels the dialog through the cancel listener above. Touches
        // outside are ignored, so the user must pick a button or go back.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        // Called after show(), so the listener learns the type only once the dialog is on screen.
        listener.dialogPermissionType(permissionType)
        // Left-aligns the content of the COUI main layout; when the lookup returns null this step
        // is skipped.
        val mainLayout = dialog.findViewById<LinearLayout>(com.support.appcompat.R.id.main_layout)
        mainLayout?.setHorizontalGravity(Gravity.START)
        // 底部弹窗调整确认按钮的颜色
        if (type == TYPE_DIALOG_TINY) {
            // The positive button is recolored only when it is a COUIButton. It gets the primary
            // theme color as its drawable and the default button text color, and is then redrawn.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.let { onlyPositiveBtn ->
                if (onlyPositiveBtn is COUIButton) {
                    onlyPositiveBtn.let {
                        it.setDrawableColor(
                            COUIContextUtil.getAttrColor(
                                dialog.context,
                                com.support.appcompat.R.attr.couiColorPrimary
                            )
                        )
                        it.setTextColor(
                            COUIContextUtil.getColor(
                                dialog.context,
                                com.support.appcompat.R.color.coui_btn_default_text_normal_color
                            )
                        )
                        it.invalidate()
                    }
                }
            }
        }
        // Window layout params are updated after show(), once the dialog window exists.
        ViewUtils.updateWindowLayoutParams(dialog.window)
        return dialog
    }

}
