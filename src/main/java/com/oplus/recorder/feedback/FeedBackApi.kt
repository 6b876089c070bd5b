/*
 * Opens the customer feedback page only after the user has agreed to network use, and asks through
 * a dialog when no agreement is stored. launchFeedback registers a shared lifecycle observer on
 * the activity and checks the stored flag. It then either opens the page at once, or keeps the
 * dialog in internetDialog and opens the page from the dialog's positive answer. openFeedBack sets
 * the theme colour, a data region taken from the locale's country, the id and the tablet
 * orientation before opening. When the activity is destroyed, the observer dismisses and clears
 * the dialog and unregisters itself.
 */
package com.oplus.recorder.feedback

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.mimelia.ConfigKey
import com.customer.feedback.sdk.FeedbackHelper
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.FeatureOption
import java.util.Locale

object FeedBackApi {
    private const val TAG = "PlayBackConvertApi"
    /**
     * Holds only the most recently shown permission dialog; releasePermissionDialog dismisses it
     * and resets this to null.
     */
    private var internetDialog: AlertDialog? = null
    enum class AreaCode(val value: String) {
        CN("CN"),
        IN("IN"),
        VN("VN"),
        SG("SG")
    }

    /**
     * One observer instance is shared by every launch. onDestroy is the only callback that does
     * work, and it removes the observer from that owner so it stops firing for it.
     */
    private val defaultLifecycleObserver by lazy {
        object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) = Unit
            override fun onStart(owner: LifecycleOwner) = Unit
            override fun onResume(owner: LifecycleOwner) = Unit

            override fun onPause(owner: LifecycleOwner) = Unit
            override fun onStop(owner: LifecycleOwner) = Unit
            override fun onDestroy(owner: LifecycleOwner) {
                releasePermissionDialog()
                owner.lifecycle.removeObserver(this)
            }
        }
    }


    @JvmStatic
    @ConfigKey("LAUNCH_FEED_BACK")
    fun launchFeedback(activity: FragmentActivity,id:String,color:Int){
       try {
           activity.lifecycle.addObserver(defaultLifecycleObserver)
           val allow = FeedPermissionUtils.hasGetInternetPermission(activity)
           if (allow) {
               FeedbackHelper.setNetworkUserAgree(true)
               openFeedBack(activity,id,color)
           } else { // 未获取到联网授权，展示弹窗，处理用户点击事件
               internetDialog =
                   FeedPermissionUtils.showFeedInternetPermissionDialog(activity, object :
                       FeedPermissionUtils.FeedPermissionDialogListener {
                       override fun onClick(allow: Boolean) { // 设置联网授权状态信息
                           // A denial writes 0, the same value as the default, so the dialog
                           // appears again on the next launch; an allow writes 1, so later
                           // launches skip the dialog.
                           FeedPermissionUtils.setInternetPermission(activity, if (allow) 1 else 0)
                           if (allow) {
                               FeedbackHelper.setNetworkUserAgree(true) // 展示反馈页面
                               openFeedBack(activity,id,color)
                           }
                       }
                   })
           }
       }catch (e:Throwable){
           DebugUtil.e(TAG,"openFeedback fail with an exception",e)
       }
    }

    private fun openFeedBack(activity: FragmentActivity, id:String,color:Int) {
        FeedbackHelper.setThemeColor(color)
        val instance = FeedbackHelper.getInstance(BaseApplication.getAppContext())
        // Example: a default locale country of IN selects 1, while any country not listed in
        // AreaCode, such as US, falls through to 3.
        val lang = Locale.getDefault().country
        if(lang == AreaCode.CN.value){ // 上传中国境内客户数据到国内
            FeedbackHelper.setDataSavedCountry(0)
        }else if(lang == AreaCode.IN.value){ // 上传印度客户数据到印度
            FeedbackHelper.setDataSavedCountry(1)
        } else if(lang == AreaCode.VN.value){ // 上传越南客户数据到越南
            FeedbackHelper.setDataSavedCountry(2)
        } else{ // 上传海外客户数据到新加坡
            FeedbackHelper.setDataSavedCountry(3)
        }
        FeedbackHelper.setId(id)
        if (FeatureOption.IS_PAD) {
            instance?.commonOrientationType = 2
        }
        // If getInstance returned null, no page opens and no error is reported.
        instance?.openFeedback(activity)
    }

    fun releasePermissionDialog() {
        internetDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        internetDialog = null
    }

    @JvmStatic
    @ConfigKey("setThemeColor")
    fun setFeedbackThemeColor(color:Int){
        FeedbackHelper.setThemeColor(color)
    }
}
