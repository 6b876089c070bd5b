/*
 * Exposes the convert task manager's callback registration, running check and cancellation as
 * static entry points, each tagged with a ConfigKey name. Every method forwards its arguments to
 * ConvertTaskThreadManager and returns its result unchanged. This object keeps no state of its
 * own, and callbacks are keyed by recordId.
 */
package com.renlano.convertservice.api

import com.renlano.convertservice.convert.ConvertTaskThreadManager
import com.renlano.convertservice.convert.IConvertCallback
import app.mimelia.ConfigKey

object ConvertThreadManageApi {

    //ConvertTaskThreadManager
    /**
     * 为该任务id注册回调
     */
    @ConfigKey("registerCallback")
    @JvmStatic
    fun registerCallback(recordId: Long, callback: IConvertCallback) {
        ConvertTaskThreadManager.registerCallback(recordId, callback)
    }

    @ConfigKey("unregisterCallback")
    @JvmStatic
    fun unregisterCallback(recordId: Long) {
        ConvertTaskThreadManager.unregisterCallback(recordId)
    }

    /**
     * 检查该任务id是否正在运行
     */
    @ConfigKey("checkIsTaskRunning")
    @JvmStatic
    fun checkIsTaskRunning(recordId: Long): Boolean {
        return ConvertTaskThreadManager.checkIsTaskRunning(recordId)
    }

    /**
     * 取消所有任务
     */
    @ConfigKey("cancelAllTask")
    @JvmStatic
    fun cancelAllTask() {
        // cancelAllTask returns Unit, so this return only passes that Unit through.
        return ConvertTaskThreadManager.cancelAllTask()
    }

    @ConfigKey("cancelConvert")
    @JvmStatic
    fun cancelConvert(recordId: Long): Boolean {
        // The Boolean comes straight from the manager; this layer adds no meaning to it.
        return ConvertTaskThreadManager.cancelConvert(recordId)
    }
}
