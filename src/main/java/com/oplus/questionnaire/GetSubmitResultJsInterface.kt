/*
 * Receives a questionnaire submission result from a web page as a JSON string and, when it reports
 * success, clears local state for the page's service id. Gson parses the string into SubmitResult.
 * If the hosting activity is still alive, the questionnaire row for that id is deleted and an
 * ignored record is stored. The current time is also saved in preferences. Nothing is written when
 * serviceId is null.
 */
package com.oplus.questionnaire

import android.annotation.SuppressLint
import android.app.Activity
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.oplus.questionnaire.data.entity.IgnoredRecord
import com.oplus.questionnaire.data.entity.SubmitResult
import com.oplus.questionnaire.data.local.AppDatabase
import com.oplus.questionnaire.utils.Log
import com.oplus.questionnaire.utils.PreferencesUtils

class GetSubmitResultJsInterface(
    var activity: Activity,
    var serviceId: Int?
) {
    /**
     * The annotation exposes the method to page JavaScript, and WebView runs such calls on its own
     * background thread rather than the main thread.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    fun submitHeytapWenjuan(result: String) {
        Log.d("submitHeytapWenjuan result is =$result")
        val submitResult = Gson().fromJson(result, SubmitResult::class.java)
        Log.d("submitHeytapWenjuan submitResult is =$submitResult ; serviceId = $serviceId")
        if (!activity.isDestroyed && !activity.isFinishing
            && submitResult.success) {
            // 若用户提交问卷成功，则主动将问卷从数据库删除，并记录忽略时间
            serviceId?.let {
                AppDatabase.getInstance(activity).questionnaireDao()
                    .deleteQuestionnaireByServiceId(it)
                AppDatabase.getInstance(activity).ignoredServiceDao().insertIgnoredService(
                    IgnoredRecord(it, System.currentTimeMillis())
                )
                // This reads the clock separately from the record above, so the two stored times
                // can differ by a few milliseconds.
                PreferencesUtils.put(activity, key = "ignoreTimestamp", value = System.currentTimeMillis())
            }
        }
    }
}
