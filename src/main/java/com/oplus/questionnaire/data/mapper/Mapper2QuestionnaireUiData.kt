/*
 * Turns stored questionnaire rows into UI data, each paired with its row's service id, keeping the
 * input order.
 */
package com.oplus.questionnaire.data.mapper

import com.oplus.questionnaire.data.entity.Questionnaire
import com.oplus.questionnaire.data.entity.QuestionnaireUiDataWithServiceId

class Mapper2QuestionnaireUiData : Mapper<List<Questionnaire>, List<QuestionnaireUiDataWithServiceId>> {
    override fun map(input: List<Questionnaire>): List<QuestionnaireUiDataWithServiceId> {
        val result = mutableListOf<QuestionnaireUiDataWithServiceId>()
        input.forEach { questionnaire ->
            val serviceId = questionnaire.serviceId
            // A row whose content is null or fails to parse adds nothing, so the result can be
            // shorter than the input. It is empty when the input is empty.
            QuestionnaireCardContentParser.parse(questionnaire.content)?.let { dataWithServiceId ->
                result.add(QuestionnaireUiDataWithServiceId(serviceId, dataWithServiceId))
            }
        }
        return result
    }
}
