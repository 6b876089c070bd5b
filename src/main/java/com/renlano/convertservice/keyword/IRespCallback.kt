/*
 * Result callback: one success value, or a failure code with a message.
 */
package com.renlano.convertservice.keyword

interface IRespCallback<in Data> {
    fun onSuccess(data: Data)

    fun onFailed(code: Int, msg: String)
}
