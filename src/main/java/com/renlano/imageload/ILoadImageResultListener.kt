/*
 * Callback interface with one method that reports a successful image load.
 */
package com.renlano.imageload

interface ILoadImageResultListener {
    fun onLoadImageSuccess()
}
