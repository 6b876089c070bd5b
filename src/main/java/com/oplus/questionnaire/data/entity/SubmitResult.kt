/*
 * Carries only whether a submission succeeded, as one boolean.
 */
package com.oplus.questionnaire.data.entity

data class SubmitResult(
    val success: Boolean
)
