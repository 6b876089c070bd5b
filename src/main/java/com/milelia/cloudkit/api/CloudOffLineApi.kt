/*
 * Exposes the offline cloud tip checks and writes from CloudOffLineUtil as static methods, each
 * tagged with a ConfigKey name. It also opens SettingRecordSyncActivity through
 * FollowHandPanelUtils.
 */
package com.milelia.cloudkit.api

import android.content.Context
import android.content.Intent
import com.milelia.cloudkit.CloudOffLineUtil
import com.milelia.cloudkit.sync.ui.SettingRecordSyncActivity
import com.renlano.common.flexible.FollowHandPanelUtils
import app.mimelia.ConfigKey

object CloudOffLineApi {

    @ConfigKey("jumpToCloudOfflineNotice")
    @JvmStatic
    fun jumpToCloudOfflineNotice(context: Context?){
        // A null context is ignored and no activity is started.
        context?.let {
            // Inside run, this is the activity's Class, used as the Intent target.
            SettingRecordSyncActivity::class.java.run {
                FollowHandPanelUtils.startActivity(it, Intent(it, this))
            }
        }
    }

    @ConfigKey("canShowCloudOfflineTip")
    @JvmStatic
    fun canShowCloudOfflineTip(context: Context):Boolean{
        return CloudOffLineUtil.canShowOfflineTip(context)
    }

    @ConfigKey("writeOfflineTipIgnored")
    @JvmStatic
    fun writeOfflineTipIgnored(context: Context){
        CloudOffLineUtil.writeOfflineTipIgnored(context)
    }

    @ConfigKey("writeOfflineTipShowTime")
    @JvmStatic
    fun writeOfflineTipShowTime(context: Context){
        CloudOffLineUtil.writeOfflineTipShowTime(context)
    }
}
