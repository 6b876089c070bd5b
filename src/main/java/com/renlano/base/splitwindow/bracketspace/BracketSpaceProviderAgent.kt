/*
 * Sends messages, app launch times and asset pictures to an external content provider, but only on
 * fold-feature devices where the provider's package is installed. The two call-based methods build
 * a Bundle and call the provider through an unstable client. They report success only when the
 * returned bundle holds call_result 1, and any exception gives false. Pictures are streamed from
 * assets to a URI built from the same provider URI.
 */
package com.renlano.base.splitwindow.bracketspace

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.renlano.base.utils.AppUtil
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption

object BracketSpaceProviderAgent {

    private const val BRACKETSPACE_PACKAGE_NAME = "com.oplus.bracketspace"

    private const val TAG = "BracketSpaceProviderAgent"

    private const val BYTE_SIZE = 1024

    private const val METHOD_INSERT_MESSAGE = "METHOD_INSERT"

    private const val METHOD_UPDATE_LAUNCH_TIME = "METHOD_UPDATE_LAUNCH_TIME"

    private val URI_MESSAGE_PROVIDER: Uri =
        Uri.parse("content://" + BRACKETSPACE_PACKAGE_NAME + ".outward.provider")

    /**
     * 是否可以调用折叠屏信息同步provider
     */
    @JvmStatic
    fun checkCanCallBracketSpaceProvider(): Boolean {
        return FeatureOption.getIsFoldFeature() && AppUtil.isAppInstalled(BRACKETSPACE_PACKAGE_NAME)
    }

    /**
     * 更新应用最后一次的启动时间
     *
     * [context] context
     * @return 是否成功
     */
    @JvmStatic
    fun updateAppLaunchTime(context: Context): Boolean {
        if (!checkCanCallBracketSpaceProvider()) {
            return false
        }

        val bundle = Bundle()
        // The message id is the caller's package name with "_01" appended, e.g.
        // "com.example.app_01".
        bundle.putString("message_id", context.packageName + "_01")
        bundle.putString("package_name", context.packageName)
        return try {
            // If no provider resolves, the client is null, so resultCode is null and the method
            // returns false. The use block closes the client even when call throws.
            val resultCode = context.contentResolver.acquireUnstableContentProviderClient(URI_MESSAGE_PROVIDER)?.use {
                val result = it.call(METHOD_UPDATE_LAUNCH_TIME, null, bundle)
                // A returned bundle without call_result makes getInt return 0, which counts as
                // failure.
                result?.getInt("call_result")
            }
            DebugUtil.i(TAG, "updateAppLaunchTime resultCode= $resultCode")
            resultCode != null && resultCode == 1
        } catch (e: Exception) {
            DebugUtil.e(TAG, "updateAppLaunchTime error $e ")
            false
        }

    }

    /**
     * 插入数据到SpaceData
     *
     * [context]
     * [messageEntryBean] 消息entry类
     * @return 是否成功
     */
    @JvmStatic
    fun insertBracketSpaceData(context: Context, messageEntryBean: MessageEntryBean): Boolean {
        if (!checkCanCallBracketSpaceProvider()) {
            return false
        }
        val bundle = Bundle()
        bundle.putString("message_id", messageEntryBean.messageId)
        // When the bean has no packageName, the caller's package is used. Summary, content and
        // playProgress are added only when non-null, while title, target_intent and picture_name
        // are always put, even as null.
        bundle.putString("package_name", messageEntryBean.packageName ?: context.packageName)
        bundle.putString("title", messageEntryBean.title)
        messageEntryBean.summary?.let { bundle.putString("summary", it) }
        messageEntryBean.content?.let { bundle.putString("content", it) }
        messageEntryBean.playProgress?.let { bundle.putInt("play_progress", it) }
        bundle.putString("target_intent", messageEntryBean.targetIntent)
        bundle.putString("picture_name", messageEntryBean.pictureName)
        return try {
            val resultCode = context.contentResolver.acquireUnstableContentProviderClient(URI_MESSAGE_PROVIDER)?.use {
                val result = it.call(METHOD_INSERT_MESSAGE, null, bundle)
                result?.getInt("call_result")
            }
            DebugUtil.i(TAG, " insertBracketSpaceData resultCode= $resultCode")
            return resultCode != null && resultCode == 1
        } catch (e: Exception) {
            DebugUtil.e(TAG, "insertBracketSpaceData error $e ")
            false
        }
    }

    /**
     * 写入图片到BracketSpace
     *
     * [context]
     * [assetResName]  assets目录下文件名称
     * [pictureName] 存储到BracketSpace的名称
     * @return 是否写入成功
     */
    @JvmStatic
    fun writePictureToBracketDir(context: Context, assetResName: String, pictureName: String): Boolean {
        if (!checkCanCallBracketSpaceProvider()) {
            return false
        }

        // The target URI is the provider URI string with pictureName appended exactly as given.
        val fileUri = Uri.parse(URI_MESSAGE_PROVIDER.toString() + pictureName)
        try {
            context.assets.open(assetResName).use { inputStream ->
                val outputStream = context.contentResolver.openOutputStream(fileUri) ?: return false
                outputStream.use {
                    // The asset is copied in 1024-byte chunks until read returns -1. A missing
                    // asset or a failed write goes to the catch block, which returns false.
                    val buffer = ByteArray(BYTE_SIZE)
                    var len: Int
                    while ((inputStream.read(buffer).also { len = it }) != -1) {
                        outputStream.write(buffer, 0, len)
                    }
                    outputStream.flush()
                }
            }
        } catch (e: Exception) {
            DebugUtil.w(TAG, "writePictureToBracketDir error: $e")
            return false
        }

        return true
    }
}
