/*
 * Defers inflating a questionnaire card from a ViewStub until it is first needed, then fills in
 * its text, icon and two buttons from questionnaire data. Inflation happens on the first read of
 * view, through a lazy delegate; isInitialized checks that delegate, so showing and hiding never
 * inflate the card themselves. initCardLayout must run before any update or preformBtn call,
 * because it binds the lateinit child views. updateCardLayoutByUiData sets localized text with a
 * "zh-CN" fallback, wires the buttons to open QuestionnaireActivity or to store an ignore, and
 * then makes the card visible.
 */
package com.oplus.questionnaire.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope

import callback.ClickCallBack

import com.oplus.questionnaire.QuestionnaireActivity
import com.oplus.questionnaire.R
import com.oplus.questionnaire.data.entity.IgnoredRecord
import com.oplus.questionnaire.data.entity.QuestionnaireUiData
import com.oplus.questionnaire.data.entity.QuestionnaireUiDataWithServiceId
import com.oplus.questionnaire.data.local.AppDatabase
import com.oplus.questionnaire.data.mapper.QuestionnaireCardContentParser
import com.oplus.questionnaire.utils.ImageUtil
import com.oplus.questionnaire.utils.Log
import com.oplus.questionnaire.utils.PreferencesUtils
import com.oplus.questionnaire.utils.getLocaleParams
import com.oplus.questionnaire.utils.isInternetAvailable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Locale

class QuestionnaireCardLazyLoader(private val stub: ViewStub, private val layout: Int) {

    /**
     * The constructor layout is used only when the stub has no layout resource of its own. The
     * lazy delegate makes sure inflate runs once, since a ViewStub can be inflated only a single
     * time.
     */
    private val viewLazy = lazy {
        if (stub.layoutResource == 0) {
            stub.layoutResource = layout
        }
        val resultView = stub.inflate()
        Log.i(TAG, "lazy stub.layout ${stub.layoutResource}, resultview $resultView ")
        resultView
    }
    private val view: View by viewLazy
    /**
     * These are bound in initCardLayout; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var questionnaireCardIcon: ImageView
    private lateinit var questionnaireCardContent: TextView
    private lateinit var questionnaireCardDoActionBtn: TextView
    private lateinit var questionnaireCardIgnoreBtn: TextView

    private fun initBackground(hasPaddingLayout: Boolean, activity: Context) {
        view.setBackgroundResource(R.drawable.shape_top_tips)
    }

    private fun updateQuestionnaireCardIcon(data: QuestionnaireUiData, activity: ComponentActivity) {
        ImageUtil.into(
            questionnaireCardIcon,
            data.picUrl
        )
    }

    private fun showCardView() {
        Log.e(
            TAG,
            "isInitialized = ${isInitialized()} view.value.visibility = ${view.visibility}"
        )
        // This does nothing until the card has been inflated, so a card that was never set up
        // stays absent instead of being inflated here.
        if (isInitialized() && view.visibility != View.VISIBLE) {
            view.visibility = View.VISIBLE
        }
    }

    fun hideCardView() {
        Log.e(TAG, "hideCardView")
        // Hiding sets GONE, so the card takes no layout space, and it skips the work when nothing
        // has been inflated yet.
        if (isInitialized()) {
            view.visibility = View.GONE
        }
    }

    /**
     * Reading view here inflates the stub on the first call, so this call creates the card as well
     * as binding its children.
     */
    fun initCardLayout() {
        Log.i(TAG, "initCardLayout START")
        questionnaireCardIcon = view.findViewById(R.id.icon)
        questionnaireCardContent = view.findViewById(R.id.content)
        questionnaireCardIgnoreBtn = view.findViewById(R.id.ignore)
        questionnaireCardDoActionBtn = view.findViewById(R.id.action)
        Log.i(TAG, "initCardLayout END")
    }

    fun updateCardLayoutByUiData(
        activity: ComponentActivity,
        questionnaireUiData: QuestionnaireUiDataWithServiceId,
        clickCallBack: ClickCallBack,
        hasPaddingLayout: Boolean
    ) {
        Log.i(TAG, "updateCardLayoutByUiData")
        val uiData = questionnaireUiData.questionnaireUiData
        initBackground(hasPaddingLayout, activity)
        updateQuestionnaireCardContent(uiData)
        updateQuestionnaireCardIcon(uiData, activity)
        updateQuestionnaireCardDoActionBtnClick(uiData)
        // Each overload pair runs in order: the one-argument version sets the button text and the
        // longer version attaches the click listener.
        updateQuestionnaireCardDoActionBtnClick(activity, uiData, questionnaireUiData, clickCallBack)
        updateQuestionnaireCardIgnoreBtnClick(uiData)
        updateQuestionnaireCardIgnoreBtnClick(activity, questionnaireUiData, clickCallBack)
        showCardView()
    }

    /**
     * A View keeps only one click listener, so this replaces any listener set by
     * updateCardLayoutByUiData, and the reverse; whichever runs last decides what a tap does.
     */
    fun preformBtn(onDoAction: () -> Unit, onIgnore: () -> Unit) {
        questionnaireCardDoActionBtn.setOnClickListener {
            onDoAction.invoke()
        }
        questionnaireCardIgnoreBtn.setOnClickListener {
            onIgnore.invoke()
        }
    }

    /**
     * If parsing returns null, the card keeps its previous text. For each field, the entry for the
     * current locale key is used unless it is null or empty; then the "zh-CN" entry is used, and
     * if that is also missing the text becomes null.
     */
    fun updateCardLayout(content: String) {
        Log.i(TAG, "updateCardLayout -> content = $content")
        val uiData = QuestionnaireCardContentParser.parse(content)
        if (uiData != null) {
            questionnaireCardContent.text =
                uiData.desc[getLocaleParams(Locale.getDefault())].takeIf { !it.isNullOrEmpty() }
                    ?: uiData.desc["zh-CN"]
            questionnaireCardDoActionBtn.text =
                uiData.attributes.jumpText[getLocaleParams(Locale.getDefault())]
                    .takeIf { !it.isNullOrEmpty() }
                    ?: uiData.attributes.jumpText["zh-CN"]
            questionnaireCardIgnoreBtn.text =
                uiData.attributes.closeBtnText[getLocaleParams(Locale.getDefault())]
                    .takeIf { !it.isNullOrEmpty() }
                    ?: uiData.attributes.closeBtnText["zh-CN"]
        }
    }

    private fun updateQuestionnaireCardContent(data: QuestionnaireUiData) {
        questionnaireCardContent.text =
            data.desc[getLocaleParams(Locale.getDefault())].takeIf { !it.isNullOrEmpty() }
                ?: data.desc["zh-CN"]
    }

    private fun updateQuestionnaireCardDoActionBtnClick(data: QuestionnaireUiData) {
        questionnaireCardDoActionBtn.text =
            data.attributes.jumpText[getLocaleParams(Locale.getDefault())]
                .takeIf { !it.isNullOrEmpty() } ?: data.attributes.jumpText["zh-CN"]
    }

    private fun updateQuestionnaireCardIgnoreBtnClick(data: QuestionnaireUiData) {
        questionnaireCardIgnoreBtn.text =
            data.attributes.closeBtnText[getLocaleParams(Locale.getDefault())]
                .takeIf { !it.isNullOrEmpty() } ?: data.attributes.closeBtnText["zh-CN"]
    }

    private fun updateQuestionnaireCardDoActionBtnClick(
        activity: ComponentActivity,
        data: QuestionnaireUiData,
        questionnaireUiData: QuestionnaireUiDataWithServiceId,
        clickCallBack: ClickCallBack
    ) {
        // clickCallBack.onDoAction runs after both branches, so it fires even when the card shows
        // the no-connection toast. A missing linkUrl is passed on as an empty string.
        val doAction: (View) -> Unit = {
            Log.i(TAG, "updateCardLayoutByUiData -> click DoAction")
            if (activity.isInternetAvailable()) {
                val intent =
                    Intent(activity, QuestionnaireActivity::class.java).apply {
                        putExtra("url", data.attributes.linkUrl ?: "")
                        putExtra("id", questionnaireUiData.serviceId)
                    }
                activity.startActivity(intent)
            } else {
                Toast.makeText(
                    activity,
                    activity.resources.getText(R.string.no_internet_connection),
                    Toast.LENGTH_SHORT
                ).show()
            }
            clickCallBack.onDoAction()
        }
        questionnaireCardDoActionBtn.setOnClickListener(doAction)
    }

    private fun updateQuestionnaireCardIgnoreBtnClick(
        activity: ComponentActivity,
        questionnaireUiData: QuestionnaireUiDataWithServiceId,
        clickCallBack: ClickCallBack
    ) {
        questionnaireCardIgnoreBtn.setOnClickListener {
            Log.i(TAG, "updateCardLayoutByUiData -> click ignore")

            // The preference and database work runs on the IO dispatcher inside the activity's
            // lifecycleScope, so it is cancelled if the activity is destroyed. The steps run in
            // order: save the timestamp, insert the ignored record, delete the stored
            // questionnaire, then call onIgnore on the main thread.
            activity.lifecycleScope.launch(Dispatchers.IO) {
                // One timestamp is used for both the preference and the IgnoredRecord, so the two
                // stored times match exactly.
                val curTime = System.currentTimeMillis()
                PreferencesUtils.put(activity, key = "ignoreTimestamp", value = curTime)
                AppDatabase.getInstance(activity).ignoredServiceDao()
                    .insertIgnoredService(IgnoredRecord(questionnaireUiData.serviceId, curTime))
                AppDatabase.getInstance(activity).questionnaireDao()
                    .deleteQuestionnaireByServiceId(questionnaireUiData.serviceId)

                withContext(Dispatchers.Main) {
                    clickCallBack.onIgnore()
                }
            }
        }
    }

    /**
     * This checks the lazy delegate instead of view, so calling it never causes the card to be
     * inflated.
     */
    fun isInitialized(): Boolean {
        return viewLazy.isInitialized()
    }

    companion object {
        private const val TAG = "QuestionnaireCardLazyLoader"
    }

}
