/*
 * Runs keyword extraction for a recording on a background thread and publishes the result into the
 * view model's keyWords. extractKeyWord checks the network first; when it is unavailable it goes
 * straight to onExtractError and returns false. Otherwise a task gets a callback that reads the
 * converted text from the view model. The callback reports success or failure, and both outcomes
 * post to keyWords; failure also shows a toast.
 */
package keyword

import app.playback.convert.PlaybackConvertViewModel
import com.renlano.base.BaseApplication
import com.renlano.base.utils.DebugUtil
import com.renlano.base.utils.NetworkUtils
import com.renlano.base.utils.ToastManager
import com.renlano.common.R
import com.renlano.common.databean.KeyWord
import com.renlano.convertservice.keyword.ExtractKeyWordTask
import com.renlano.convertservice.keyword.IExtractKeywordCallback

/**
 * 关键词提取管理类
 */
class KeywordExtractManager(
    private val mViewModel: PlaybackConvertViewModel
) {
    companion object {
        private const val TAG = "ExtractKeyWordManager"
        /**
         * Local status codes: only NEED_NETWORK selects the network toast in onExtractError, and
         * CAN_PLAY marks a usable network.
         */
        private const val NEED_NETWORK = 103
        private const val CAN_PLAY = 200
    }

    /**
     * 提取关键字
     */
    fun extractKeyWord(recordId: Long): Boolean {
        val context = BaseApplication.getAppContext()
        val netState = if (NetworkUtils.isNetworkInvalid(context)) NEED_NETWORK else CAN_PLAY
        if (netState != CAN_PLAY) {
            DebugUtil.e(TAG, "extractKeyWord can't extract")
            onExtractError(netState)
            return false
        }
        DebugUtil.d(TAG, "extractKeyWord recordId:$recordId start...")
        val extractKeyWordTask = ExtractKeyWordTask(recordId, object:
            IExtractKeywordCallback {
            override fun getConvertText(): MutableList<String>? {
                // All text segments are joined with no separator into one string, so "ab" and "cd"
                // give ["abcd"]; null contents give null.
                return mViewModel.convertContents?.joinToString("") {
                    it.textContent
                }?.let { mutableListOf(it) }
            }

            override fun onFailed(errCode: Int, msg: String) {
                onExtractError(errCode)
            }

            override fun onSuccess(data: List<KeyWord>) {
                mViewModel.keyWords.postValue(data.map { it.name })
            }

        })
        // Cleared before the thread starts, so the old keywords disappear and the task's own post
        // comes after this one.
        mViewModel.keyWords.postValue(emptyList())
        Thread(extractKeyWordTask).start()
        return true
    }

    /**
     * 提取关键字错误
     */
    fun onExtractError(errCode: Int) {
        mViewModel.keyWords.postValue(emptyList())
        val context = BaseApplication.getAppContext()
        if (errCode == NEED_NETWORK) {
            ToastManager.showShortToast(context, R.string.network_disconnect)
        } else {
            ToastManager.showShortToast(context, R.string.extract_keywords_fail_hint)
        }
    }
}
