/*
 * Callback that receives a file event with the watched folder and the file path.
 */
package com.renlano.common.fileobserve

interface OnFileEventListener {
    // path主目录，otherPath具体文件
    fun onFileObserver(event: Int, path: String?, otherPath: String?)
}
