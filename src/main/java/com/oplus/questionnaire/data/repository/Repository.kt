/*
 * Contract for any source of questionnaire card data, delivered as a flow of QuestionnaireResult
 * holding either the UI list or a failure.
 */
package com.oplus.questionnaire.data.repository

import com.oplus.questionnaire.data.entity.QuestionnaireUiDataWithServiceId
import com.oplus.questionnaire.data.remote.QuestionnaireResult
import kotlinx.coroutines.flow.Flow

interface Repository {
    fun getQuestionnaires(): Flow<QuestionnaireResult<List<QuestionnaireUiDataWithServiceId>>>
}
