/*
 * Sends statistics events for the mini recorder app under the string group "mini_app". One event
 * marks entering the mini app and carries an empty parameter map. The other marks the user
 * continuing and is tagged with where the continue came from. Callers pick that source from the
 * public MINI_APP_CONTINUE_FROM_* constants, and each send is followed by an info log.
 */
package com.renlano.common.buryingpoint

import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil

import java.util.HashMap

/**
 * 事件统计工具类
 */
object MiniAppStaticUtil {

    private const val EVENT_GROUP_MINI_APP = "mini_app"

    /**
     * 进入录音器小程序
     */
    private const val EVENT_ID_ENTER_MINI_APP = "enter_mini_recorder"

    private const val EVENT_ID_MINI_APP_CONTINUE = "miniapp_continue_action"

    private const val EVENT_KEY_MINI_APP_CONTINUE_FROM = "from"
    const val MINI_APP_CONTINUE_FROM_USER_NOTICE = "user_notice"
    const val MINI_APP_CONTINUE_FROM_UPGRADE_NOTICE = "upgrade_notice"
    const val MINI_APP_CONTINUE_FROM_PERMISSION_DIALOG = "permission_dialog"
    const val MINI_APP_CONTINUE_FROM_RECORDING = "recording"
    const val MINI_APP_CONTINUE_FROM_DEFAULT = "record_default"

    @JvmStatic
    fun addEnterMiniAppEvent() {
        val param = HashMap<String, String>()
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), EVENT_GROUP_MINI_APP,
            EVENT_ID_ENTER_MINI_APP, param, false
        )
        DebugUtil.i("MiniAppStaticUtil", "addEnterMiniAppEvent")
    }

    @JvmStatic
    fun addMiniAppContinueEvent(from: String) {
        // The source goes under the key "from". Any string is accepted, so a value outside the
        // public constants is sent as given.
        val param = hashMapOf(
            EVENT_KEY_MINI_APP_CONTINUE_FROM to from
        )
        RecorderUserAction.addNewCommonUserAction(
            BaseApplication.getAppContext(), EVENT_GROUP_MINI_APP,
            EVENT_ID_MINI_APP_CONTINUE, param, false
        )
        DebugUtil.i("MiniAppStaticUtil", "addMiniAppContinueEvent")
    }
}
