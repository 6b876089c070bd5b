/*
 * Builds the questionnaire Repository by handing the caller's context, remote service and database
 * to QuestionnaireRepositoryImpl.
 */
package com.oplus.questionnaire.data

import android.content.Context
import com.oplus.questionnaire.data.local.AppDatabase
import com.oplus.questionnaire.data.mapper.Mapper2QuestionnaireUiData
import com.oplus.questionnaire.data.remote.QuestionnaireService
import com.oplus.questionnaire.data.repository.QuestionnaireRepositoryImpl
import com.oplus.questionnaire.data.repository.Repository

/**
 * 用于创建 Repository 的工厂类
 */
object QuestionnaireFactory {

    fun makeQuestionnaireRepository(
        context: Context,
        api: QuestionnaireService,
        db: AppDatabase
    ): Repository {
        // Each call creates a new repository and a new Mapper2QuestionnaireUiData, so callers that
        // want one shared repository must keep the result.
        return QuestionnaireRepositoryImpl(
            context, api, db, Mapper2QuestionnaireUiData()
        )
    }
}
