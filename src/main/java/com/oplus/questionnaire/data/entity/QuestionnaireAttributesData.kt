/*
 * Target type that QuestionnaireContentData.mapperToUiData parses from the attributes JSON string.
 */
package com.oplus.questionnaire.data.entity

data class QuestionnaireAttributesData(
    val closeBtnText: Map<String, String>,
    val jumpText: Map<String, String>,
    val linkType: Int,
    val linkUrl: String
)
