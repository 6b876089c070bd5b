/*
 * Holds a text with its language and an isTrans flag, all three stored as strings.
 */
package com.oplus.questionnaire.data.entity

data class QuestionnaireDescData(
    val isTrans: String,
    val language: String,
    val text: String,
)
