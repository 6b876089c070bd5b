/*
 * Result of a questionnaire call. doSuccess and doFailure each run their callback only for their
 * own case, so chaining both covers either outcome.
 */
package com.oplus.questionnaire.data.remote

internal sealed class QuestionnaireResult<out T> {
    data class Success<T>(val value: T) : QuestionnaireResult<T>()
    /**
     * Typed as Nothing so one Failure fits any QuestionnaireResult<T>. The throwable may be null.
     */
    data class Failure(val throwable: Throwable?) : QuestionnaireResult<Nothing>()
}

internal fun <T> QuestionnaireResult<T>.doSuccess(success: (T) -> Unit) {
    if (this is QuestionnaireResult.Success) {
        success(value)
    }
}

internal fun <T> QuestionnaireResult<T>.doFailure(failure: (Throwable?) -> Unit) {
    if (this is QuestionnaireResult.Failure) {
        failure(throwable)
    }
}
