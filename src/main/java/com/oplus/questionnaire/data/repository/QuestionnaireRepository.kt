/*
 * Forwards every call unchanged to the injected QuestionnaireDao and returns its results as they
 * are, with no caching, mapping or thread switching of its own, so callers see the DAO's values
 * and any exceptions directly.
 */
package com.oplus.questionnaire.data.repository

import com.oplus.questionnaire.data.entity.Questionnaire
import com.oplus.questionnaire.data.local.QuestionnaireDao
import kotlinx.coroutines.flow.Flow

class QuestionnaireRepository(private val questionnaireDao: QuestionnaireDao) {
    fun insertQuestionnaireList(questionnaireList: List<Questionnaire>): LongArray = questionnaireDao.insertQuestionnaireList(questionnaireList)
    /**
     * Stream form of the read below: the DAO's Flow is handed on as is, while
     * getQuestionnaireNeedToShow returns one snapshot of the same selection.
     */
    fun getQuestionnaireNeedToShowFlow(): Flow<MutableList<Questionnaire>> = questionnaireDao.getQuestionnaireNeedToShowFlow()
    fun getQuestionnaireNeedToShow(): MutableList<Questionnaire> = questionnaireDao.getQuestionnaireNeedToShow()
    fun deleteAllQuestionnaire() = questionnaireDao.deleteAllQuestionnaire()

    fun deleteQuestionnaireByServiceId(serviceId: Int) = questionnaireDao.deleteQuestionnaireByServiceId(serviceId)
    fun deleteQuestionnaireNotInServiceIdList(servicesIdList: List<Int>) = questionnaireDao.deleteQuestionnaireNotInServiceIdList(servicesIdList)
}
