/*
 * Manages the lifecycle of the MultiFileObserver singleton. Call addFileEventListener before
 * startFileObserver, because startFileObserver hands over whichever listener is stored at that
 * moment. Stopping removes that listener, releases the observer and clears both fields. After
 * that, checkHasFolderRemoved returns false and startDeleteFileObserver does nothing until the
 * observer is started again.
 */
package com.renlano.common.fileobserve

import com.renlano.base.BaseApplication
import com.renlano.common.utils.RecordModeUtil

class ObserverController {

    companion object {
        private const val TAG = "ObserverController"
    }

    private var mMultiFileObserver: MultiFileObserver? = null
    private var mFileEventListener: OnFileEventListener? = null // 文件事件监听

    fun startFileObserver() {
        // Runs before addFolders so that the folders exist when they are added.
        RecordModeUtil.ensureFoldersExist(BaseApplication.getAppContext())
        mMultiFileObserver = MultiFileObserver.getInstance().apply {
            addFolders(BaseApplication.getAppContext())
            addFileEventListener(mFileEventListener)
            startWatching()
        }
    }

    private fun stopFileObserver() {
        mMultiFileObserver?.let {
            it.removeFileEventListener(mFileEventListener)
            it.release()
            mMultiFileObserver = null
            mFileEventListener = null
        }
    }

    fun addFileEventListener(listener: OnFileEventListener?) {
        mFileEventListener = listener
    }

    fun checkHasFolderRemoved(): Boolean {
        return mMultiFileObserver?.checkHasFolderRemoved() ?: false
    }

    fun startDeleteFileObserver() {
        mMultiFileObserver?.startDeleteFoldWatching()
    }

    fun stopObserver() {
        stopFileObserver()
    }
}
