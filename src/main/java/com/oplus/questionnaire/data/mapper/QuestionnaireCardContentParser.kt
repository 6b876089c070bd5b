/*
 * Reads a questionnaire's JSON content with Gson into QuestionnaireContentData and converts that
 * into QuestionnaireUiData through mapperToUiData.
 */
package com.oplus.questionnaire.data.mapper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.questionnaire.data.entity.QuestionnaireContentData
import com.oplus.questionnaire.data.entity.QuestionnaireUiData
import com.oplus.questionnaire.utils.Log

object QuestionnaireCardContentParser {
    fun parse(value: String?): QuestionnaireUiData? {
        return value?.let { content ->
            val questionnaireContentDataType = object : TypeToken<QuestionnaireContentData>() {}.type
            // Null input returns null without parsing. Any exception from parsing or conversion is
            // logged and also yields null, so callers see both cases alike.
            try {
                Gson().fromJson<QuestionnaireContentData>(
                    content, questionnaireContentDataType
                ).mapperToUiData()
            } catch (e: Exception) {
                Log.e("QuestionnaireCardContentParser has error -> $e")
                null
            }
        }
    }
}
