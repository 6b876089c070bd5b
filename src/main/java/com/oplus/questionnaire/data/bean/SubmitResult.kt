/*
 * Result of a submission, carrying only whether it succeeded.
 */
package com.oplus.questionnaire.data.bean

data class SubmitResult(
    val success: Boolean
)
