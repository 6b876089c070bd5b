/*
 * Fills in a questionnaire card inside a host view. The helper finds the view with viewStubId
 * under cardView. Only when that view is a ViewStub does it create a QuestionnaireCardLazyLoader
 * for questionnaire_card_layout, initialise the layout and pass in the UI data, callback and
 * soft-card flag. Any other result, including null, does nothing.
 */
package com.oplus.questionnaire.ui

import android.view.View
import android.view.ViewStub
import androidx.activity.ComponentActivity
import callback.ClickCallBack
import com.oplus.questionnaire.R
import com.oplus.questionnaire.data.entity.QuestionnaireUiDataWithServiceId
import com.oplus.questionnaire.utils.Log

class QuestionnaireCardHelper {
    companion object {
        private const val TAG = "QuestionnaireCardHelper"
    }
    private var view: View? = null
    /**
     * Exposed to callers, and stays null until a ViewStub has been found. A later call that finds
     * no stub leaves the previous loader in place.
     */
    var lazyLoader: QuestionnaireCardLazyLoader? = null

    fun serUpQuestionnaireCard(
        activity: ComponentActivity,
        cardView: View,
        viewStubId: Int,
        questionnaireUiData: QuestionnaireUiDataWithServiceId,
        clickCallBack: ClickCallBack,
        isSoftCard: Boolean,
    ) {
        Log.i(TAG, "serUpQuestionnaireCard")
        view = cardView.findViewById(viewStubId)
        Log.i(TAG, "serUpQuestionnaireCard view $view")
        when (view) {
            is ViewStub -> {
                lazyLoader = QuestionnaireCardLazyLoader(
                    view as ViewStub,
                    R.layout.questionnaire_card_layout
                )
                Log.i(TAG, "serUpQuestionnaireCard view $view, lazyLoader $lazyLoader")
                // initCardLayout always runs before updateCardLayoutByUiData, and both go through
                // the loader just created.
                lazyLoader?.initCardLayout()
                lazyLoader?.updateCardLayoutByUiData(
                    activity, questionnaireUiData, clickCallBack, isSoftCard
                )
            }

            else -> {
            }
        }
    }
}
