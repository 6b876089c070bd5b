/*
 * Pairs QuestionnaireUiData with the integer service id it belongs to.
 */
package com.oplus.questionnaire.data.entity

data class QuestionnaireUiDataWithServiceId(
    val serviceId: Int,
    val questionnaireUiData: QuestionnaireUiData
)
