/*
 * Receives the result of a request as an error code and a message.
 */
package questionnaire2

/**
 * 请求结果回调
 */
interface ResultCallback {
    fun onResult(errorCode: Int, msg: String)
}
