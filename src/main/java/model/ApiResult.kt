package model

/**
 * The outcome of a survey server call: the data, or the exception that says why there is none.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
