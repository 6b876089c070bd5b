/*
 * Holds a questionnaire's attributes, description map, operate positions and picture URL.
 */
package com.oplus.questionnaire.data.entity

data class QuestionnaireUiData(
    val attributes: QuestionnaireAttributesData,
    val desc: Map<String, String>, //description
    val operatePositions: List<OperatePosition>,
    val picUrl: String
)
