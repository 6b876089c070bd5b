/*
 * Reports whether a package is missing, disabled or enabled, and shows a dialog that sends the
 * user to that app's system details screen. isAppInstallEnabled returns one of three codes.
 * isAppEnabled collapses these into a boolean that is false only for a disabled app.
 * showEnableDialog fills its texts with the label from getAppName, wires an open button and a
 * cancel button, shows the dialog and then adjusts its window.
 */
package com.renlano.common.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.common.R

object EnableAppUtil {

    private const val TAG = "EnableAppUtil"
    /**
     * These are the return codes of isAppInstallEnabled. Callers compare against these constants.
     */
    const val APP_NOT_INSTALLED = 1
    const val APP_IS_DISABLED: Int = 2
    const val APP_IS_ENABLE: Int = 3

    @JvmStatic
    private fun getAppName(packageName: String): String {
        // If the label lookup throws, the warning is logged and the initial value is returned.
        // That value is then formatted into the dialog's title and message.
        var appName: String = ""
        try {
            val context = BaseApplication.getAppContext()
            val packageManager = context.packageManager
            val packageInfo = packageManager.getApplicationInfo(packageName, 0)
            appName = packageManager.getApplicationLabel(packageInfo).toString()
        } catch (e: Exception) {
            DebugUtil.w(TAG, "getAppName: exception : ${e}")
        }
        return appName
    }

    @JvmStatic
    fun isAppInstallEnabled(context: Context?, packageName: String): Int {
        var applicationInfo: ApplicationInfo? = null
        // A null context makes packageManager null, so applicationInfo stays null and the method
        // returns APP_NOT_INSTALLED without throwing.
        val packageManager = context?.packageManager
        try {
            // GET_DISABLED_COMPONENTS lets a disabled package still be found, so it can be
            // reported as APP_IS_DISABLED. NameNotFoundException is caught and falls through to
            // APP_NOT_INSTALLED. Any other exception propagates to the caller.
            applicationInfo = packageManager?.getApplicationInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS)
            if (applicationInfo != null) {
                if (applicationInfo.enabled == false) {
                    DebugUtil.d(TAG, "isAppInstallEnabled packageName=$packageName is disabled")
                    return APP_IS_DISABLED
                } else {
                    DebugUtil.d(TAG, "isAppInstallEnabled packageName=$packageName is enabled")
                    return APP_IS_ENABLE
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e(TAG, "isAppInstallEnabled packageName=$packageName is not exist. e = $e")
        }
        return APP_NOT_INSTALLED
    }

    /*
     * true-可用；false-不可用
     */
    @JvmStatic
    fun isAppEnabled(context: Context?, packageName: String): Boolean {
        // APP_NOT_INSTALLED also yields true here, so a missing package counts as enabled.
        return isAppInstallEnabled(context, packageName) != APP_IS_DISABLED
    }

    @JvmStatic
    fun showEnableDialog(
        context: Context,
        packageName: String,
        titleId: Int,
        messageId: Int,
        onCancel: (() -> Unit)? = null//取消回调
    ): AlertDialog {
        val builder = COUIAlertDialogBuilder(context)
        // Because the dialog cannot be canceled from outside, it closes only through its buttons.
        // onCancel therefore runs only when the cancel button is pressed.
        builder.setCancelable(false) // 点击外不可取消
        val appName = getAppName(packageName)
        // titleId and messageId must be format strings that take the app name as their argument.
        builder.setTitle(context.getString(titleId, appName))
        builder.setMessage(context.getString(messageId, appName))
        //跳转设置界面
        val settingClick = DialogInterface.OnClickListener { dialog, _ ->
            try {
                /*------跳转到应用详情------*/
                val localIntent = Intent()
                localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                localIntent.data = Uri.fromParts("package", packageName, null)
                // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. Without
                // it, startActivity fails from an application or service context.
                localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(localIntent)
            } catch (e: Exception) {
                // A failure to open settings is only logged, and the dialog is still dismissed
                // below.
                DebugUtil.e(TAG, "启动$packageName 设置界面失败", e)
            }
            dialog.dismiss()//提示跳转后，关闭弹窗
        }
        //取消弹窗
        val cancelClick = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            // The callback runs after the dismiss. The open button never triggers it.
            onCancel?.invoke()
        }
        builder.setPositiveButton(context.getString(R.string.open), settingClick)
        builder.setNegativeButton(context.getString(R.string.cancel), cancelClick)
        val dialog = builder.create()
        dialog.show()
        // This is called after show(), so it acts on the window of the dialog that is already
        // displayed.
        ViewUtils.updateWindowLayoutParams(dialog.window)
        DebugUtil.d(TAG, "mEnableDialog=$dialog show enable dialog")
        // The shown dialog is returned so the caller can keep a reference to it and dismiss it
        // later.
        return dialog
    }

}
