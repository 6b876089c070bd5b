/*
 * Decides whether to show a questionnaire card inside a host activity's view and reports the
 * outcome through a callback. injectQuestionnaire builds a repository from the remote service and
 * the local database and skips the fetch while the ignore window is active. Otherwise it collects
 * the repository's questionnaire flow on the IO dispatcher and switches to the main thread for
 * every view change and callback. Each path ends in callBack.onResult with a shown flag and a
 * code: -1 when shown, 0 for the ignore window, 1 for failure, 2 for an empty list.
 */
package com.oplus.questionnaire

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import callback.QuestionnaireCallBack
import com.oplus.questionnaire.data.QuestionnaireFactory
import com.oplus.questionnaire.data.local.AppDatabase
import com.oplus.questionnaire.data.remote.QuestionnaireResult
import com.oplus.questionnaire.data.remote.QuestionnaireService
import com.oplus.questionnaire.ui.QuestionnaireCardHelper
import com.oplus.questionnaire.utils.IgnoreChecker
import com.oplus.questionnaire.utils.Log
import com.oplus.questionnaire.utils.PreferencesUtils
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import trace.TraceEvent

object QuestionnaireApi {
    private const val TAG = "QuestionnaireApi"
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private const val WEEK = 7*24*60*60*1000L


    /**
     * The activity is held weakly and read once. If it is already gone, the call returns without
     * invoking the callback at all. Otherwise all work runs in the activity's lifecycleScope, so
     * it is cancelled when that lifecycle is destroyed.
     */
    @JvmStatic
    @TraceEvent("InjectQuestionnaire")
    fun injectQuestionnaire(passedInActivity: WeakReference<ComponentActivity>,
                            cardView: View,
                            targetViewId: Int,
                            isOS12:Boolean,
                            callBack: QuestionnaireCallBack){
        Log.i(TAG,"injectQuestionnaire callback $callBack cardView $cardView")
        val context = passedInActivity.get()?:return
        context.lifecycleScope.launch {
            Log.i(TAG,"injectQuestionnaire -> launch")
            // One helper per call. It lives across every emission of the flow below, so later
            // results can reuse a card that an earlier result set up.
            val helper=QuestionnaireCardHelper()
            val repositoryFactory = QuestionnaireFactory
            val repository = repositoryFactory.makeQuestionnaireRepository(
                context,
                QuestionnaireService.create(),
                AppDatabase.getInstance(context)
            )
            // Lifecycle-bound launch on the activity's scope
            context.lifecycleScope.launch{
                // If the ignore window is already active, the fetch is skipped entirely and the
                // else branch reports code 0.
                if(!IgnoreChecker.isInIgnorePeriod(context)) {
                    // The flow is collected off the main thread. Each emission is handled in turn
                    // until the flow completes or the scope is cancelled.
                    withContext(Dispatchers.IO) {
                        repository.questionnaires.collect { result ->
                            if (result is QuestionnaireResult.Success) {
                                val values = result.value
                                Log.i(
                                    TAG,
                                    "injectQuestionnaire -> getQuestionnaire doSuccess ${values.size}"
                                )
                                // View changes and callbacks must run on the main thread, so each
                                // result switches back to it before touching cardView.
                                withContext(Dispatchers.Main) {
                                    // Only the first questionnaire in the list is ever used, both
                                    // for setting up and for updating the card.
                                    if (values.isNotEmpty()) {
                                        Log.i(
                                            TAG,
                                            "injectQuestionnaire -> getQuestionnaire ${values[0]}"
                                        )
                                        // The window is checked again because it may have started
                                        // while the fetch was running. In that case an existing
                                        // card is hidden, and code 0 is reported, the same as the
                                        // early exit.
                                        if (IgnoreChecker.isInIgnorePeriod(context)) {
                                            if (helper.lazyLoader != null) {
                                                helper.lazyLoader?.hideCardView()
                                            }
                                            callBack.onResult(
                                                cardView,
                                                false,
                                                0
                                            )
                                        } else {
                                            // If no initialized loader exists yet, the card is
                                            // built from scratch. Otherwise the existing card's
                                            // layout is refreshed with the new data instead of
                                            // being set up twice.
                                            if (helper.lazyLoader == null || !helper.lazyLoader!!.isInitialized) {
                                                helper.serUpQuestionnaireCard(
                                                    context,
                                                    cardView,
                                                    targetViewId,
                                                    values[0],
                                                    callBack,
                                                    isOS12
                                                )
                                            } else {
                                                helper.lazyLoader?.updateCardLayoutByUiData(
                                                    context,
                                                    values[0],
                                                    callBack,
                                                    isOS12
                                                )
                                            }
                                            // Code -1 together with true is the only success
                                            // report. It is sent whether the card was newly set up
                                            // or only updated.
                                            callBack.onResult(
                                                cardView,
                                                true,
                                                -1
                                            )
                                        }
                                    } else {
                                        if (helper.lazyLoader != null) {
                                            Log.e(
                                                TAG,
                                                "injectQuestionnaire -> values enmpty, callback : $callBack"
                                            )
                                            helper.lazyLoader?.hideCardView()
                                        }
                                        // An empty successful result hides any card already shown
                                        // and reports false with code 2.
                                        callBack.onResult(
                                            cardView,
                                            false,
                                            2
                                        )
                                    }
                                }
                            }
                            // The throwable is taken but not used. A failure only hides any
                            // existing card and reports false with code 1.
                            if (result is QuestionnaireResult.Failure) {
                                val t = result.throwable
                                Log.i(TAG, "injectQuestionnaire -> getQuestionnaire doFailure")
                                withContext(Dispatchers.Main) {
                                    if (helper.lazyLoader != null) {
                                        helper.lazyLoader?.hideCardView()
                                    }
                                    callBack.onResult(
                                        cardView,
                                        false,
                                        1
                                    )
                                }
                            }
                        }
                    }
                }else{
                    Log.e(
                        TAG,
                        "injectQuestionnaire -> 7 dau exceed, callback : $callBack"
                    )
                    if (helper.lazyLoader != null) {
                        helper.lazyLoader?.hideCardView()
                    }
                    // Same report as the in-flight window check: false with code 0.
                    callBack.onResult(
                        cardView,
                        false,
                        0
                    )
                }
            }
        }
    }

    /**
     * Uses the absolute difference, so a stored timestamp up to a week ahead of the clock also
     * counts. For example, a timestamp from 3 days ago gives 259,200,000 < 604,800,000, which
     * returns true. One from 8 days ago gives 691,200,000, which returns false.
     * injectQuestionnaire does not call this method; it uses IgnoreChecker instead.
     */
    @JvmStatic
    @TraceEvent("isInIgnorePeriod")
    fun isInIgnorePeriod(context: Context): Boolean {
        Log.i(TAG,"currentTimeMillis = ${System.currentTimeMillis()}")
        return abs(System.currentTimeMillis() -
                PreferencesUtils.getLong(context, key = "ignoreTimestamp"))< WEEK
    }
}
