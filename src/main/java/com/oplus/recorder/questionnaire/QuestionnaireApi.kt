/*
 * Wraps the questionnaire SDK's CdpView for callers that hold only plain View and ViewGroup types.
 * A caller inflates the view with initView, attaches callbacks with setCDPCallBack, refreshes its
 * content with updateSpace and tears it down with releaseSpace. Each method that takes a view
 * silently ignores one that is not a CdpView. initSDK configures the SDK from BrowseConfigModule
 * when the application is created.
 */
package com.oplus.recorder.questionnaire

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.mimelia.ConfigKey
import com.oplus.questionnaire.CDPCallback
import com.oplus.questionnaire.CDPSDK
import com.oplus.questionnaire.CdpView
import com.renlano.base.utils.DebugUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import questionnaire.CdpListener as AnimCallback
import questionnaire2.ResultCallback

object QuestionnaireApi {
    private const val TAG = "QuestionnaireApi"

    @JvmStatic
    @ConfigKey("initView")
    fun initView(context: Context?,group: ViewGroup?):View{
        DebugUtil.d(TAG,"getCdpView  :"+group)
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the returned view itself.
        val cdpView  = LayoutInflater.from(context).inflate(R.layout.questionnaire_cdp_view,group,false)
        return  cdpView
    }

    @JvmStatic
    @ConfigKey("updateSpace")
    fun updateSpace(coroutineScope: CoroutineScope, cdpView: View){
        DebugUtil.d(TAG,"update space :"+cdpView)
        if (cdpView is CdpView){
            // The fetch runs on the IO dispatcher, and the view update resumes on the scope's own
            // dispatcher; cancelling the scope drops the update.
            coroutineScope.launch {
                withContext(Dispatchers.IO) { CDPSDK.onlyGetSpaceData() }
                cdpView.updateSpaceByCacheData()
            }
        }
    }

    @JvmStatic
    @ConfigKey("actionViewVisible")
    fun cdpViewIsVisible(cdpView: View): Boolean {
        DebugUtil.d(TAG,"cdpViewIsVisible  :"+cdpView)
        return cdpView.visibility == View.VISIBLE
    }

    @JvmStatic
    @ConfigKey("setCDPCallback")
    fun setCDPCallBack(cdpView: View, callback: ResultCallback?, animCallback: AnimCallback?) {
        val view = cdpView as? CdpView
        view?.setCdpCallback(object : CDPCallback {
            // prompt is dropped, so only code and msg reach the caller's ResultCallback; with a
            // null callback the result is only logged.
            override fun callback(code: Int, msg: String, prompt: String?) {
                DebugUtil.d(TAG, "code == $code, msg $msg")
                callback?.onResult(code, msg)
            }
        })
        /**
         * 动画效果回调
         */
        (cdpView as? CdpView)?.setAnimCallBack(
            animCallback
        )
    }

    @JvmStatic
    @ConfigKey("releaseSpace")
    fun releaseSpace(cdpView: View?) {
        DebugUtil.d(TAG,"releaseSpace  :"+cdpView)
        when (cdpView) {
            is CdpView -> {
                cdpView.releaseSpace()
                // Clearing both callbacks after the release stops the view from calling back into
                // the caller's listeners.
                cdpView.setCdpCallback(null)
                cdpView.setAnimCallBack(null)
            }
        }

    }

    @JvmStatic
    @ConfigKey("initSDK")
    fun initSDK(context: Application){
        DebugUtil.d(TAG,"initSDK  :"+context+"  ")
        // initSdk runs first, and the environment, mode and list-card animation settings are
        // applied after it.
        CDPSDK.initSdk(context,"YOUR_CDP_APP_KEY","YOUR_CDP_APP_SECRET","YOUR_CDP_APP_ID")
        CDPSDK.setEnv(0)
        CDPSDK.setMode("prod")
        CDPSDK.setListCardAnimation(false)
    }
}
