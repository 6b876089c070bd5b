/*
 * One operate position entry, copied unchanged from QuestionnaireContentData into
 * QuestionnaireUiData.
 */
package com.oplus.questionnaire.data.entity

data class OperatePosition(
    val appId: String,
    val num: String,
    val sort: Int,
    val strategyNum: Int
)
