/*
 * Serves questionnaire card data as a flow that shows local rows first and then, when a sync is
 * due, refreshes them from the server. getQuestionnaires reads the DAO, maps the rows through the
 * injected mapper and emits a Success. It then asks isNeedSyncManual, which compares the stored
 * last-sync timestamp with the clock, and checks that the network is available. If both hold, it
 * runs the network request and emits the database contents again. A collector may therefore get
 * one or two Success values, and any Exception along the way becomes a trailing Failure.
 */
package com.oplus.questionnaire.data.repository

import android.content.Context
import com.oplus.questionnaire.data.entity.Questionnaire
import com.oplus.questionnaire.data.entity.QuestionnaireUiDataWithServiceId
import com.oplus.questionnaire.data.local.AppDatabase
import com.oplus.questionnaire.data.local.QuestionnaireDao
import com.oplus.questionnaire.data.mapper.Mapper
import com.oplus.questionnaire.data.remote.QuestionnaireResult
import com.oplus.questionnaire.data.remote.QuestionnaireService
import com.oplus.questionnaire.utils.Log
import com.oplus.questionnaire.utils.PreferencesUtils
import com.oplus.questionnaire.utils.isNetworkAvailable
import com.oplus.questionnaire.workers.DoNetworkRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlin.math.abs

class QuestionnaireRepositoryImpl(
    val context: Context,
    private val api: QuestionnaireService,
    val db: AppDatabase,
    private val mapper2QuestionnaireUiData: Mapper<List<Questionnaire>, List<QuestionnaireUiDataWithServiceId>>,
) : Repository {
    companion object {
        private const val TAG = "QuestionnaireRepositoryImpl"
        private const val KEY_LAST_SYNC_TIMESTAMP = "lastSyncTimestamp"
        /**
         * 1,800,000 ms is 30 minutes between syncs.
         */
        private const val SYNC_MANUAL_TIMEOUT_MS = 1800000L
    }

    /**
     * Get questionnaires from server
     */
    private suspend fun FlowCollector<QuestionnaireResult<List<QuestionnaireUiDataWithServiceId>>>.getQuestionnaireFromServerIfNeed(questionnaireDao: QuestionnaireDao) {
        // Checks the time window first, so the network state is only queried once a sync is due.
        if (isNeedSyncManual(context) && isNetworkAvailable(context)) {
            // The re-read below starts only after this suspend call returns, so it picks up
            // whatever the request wrote.
            DoNetworkRequest.getQuestionnairesFromServer(context, api)
            // to get questionnaires from local db, maybe network request has updated local db
            val questionnaire =
                questionnaireDao.getQuestionnaireNeedToShow()
            val questionnairesUiData = mapper2QuestionnaireUiData.map(questionnaire)
            emit(QuestionnaireResult.Success(questionnairesUiData))
        }
    }

    /**
     * A cold flow, so every new collection reads the database again and re-checks the sync window.
     */
    override fun getQuestionnaires(): Flow<QuestionnaireResult<List<QuestionnaireUiDataWithServiceId>>> =
        flow {
                val questionnaireDao = db.questionnaireDao()
                val questionnaire =
                    questionnaireDao.getQuestionnaireNeedToShow()
                val questionnairesUiData = mapper2QuestionnaireUiData.map(questionnaire)
                emit(QuestionnaireResult.Success(questionnairesUiData))
                getQuestionnaireFromServerIfNeed(questionnaireDao)
        }.catch { e ->
                if (e !is Exception) throw e
                Log.e(TAG, "getQuestionnaires Exception ${e.message}")
                // A failure in the DB read, mapping or network request ends up here and is
                // passed on as the failure.
                emit(QuestionnaireResult.Failure(e))
        }

    private fun getLastSyncTimestamp(context: Context): Long {
        return PreferencesUtils.getLong(
            context,
            key = KEY_LAST_SYNC_TIMESTAMP
        )
    }

    private fun isNeedSyncManual(context: Context): Boolean {
        val lastSyncTime = getLastSyncTimestamp(context)
        val currentTime = System.currentTimeMillis()
        val isNeedSync =
            abs(currentTime - lastSyncTime) > SYNC_MANUAL_TIMEOUT_MS
        return isNeedSync
    }
}
