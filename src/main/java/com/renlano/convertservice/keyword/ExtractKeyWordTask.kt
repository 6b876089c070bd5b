/*
 * Runs one keyword-extraction job for a recording. It takes the converted text from the callback,
 * sends it through an IOkhttpHelper, keeps the top-scoring keywords, stores them under recordId
 * and reports back through the same callback. Each failure is reported once through onFailed, and
 * run then stops without calling onSuccess.
 */
package com.renlano.convertservice.keyword

import com.renlano.base.utils.DebugUtil
import com.renlano.common.databean.KeyWord
import com.renlano.common.db.KeyWordDbUtils
import com.renlano.convertservice.convert.ConvertServiceUtils
import com.renlano.convertservice.okhttphelper.IOkhttpHelper
import com.renlano.convertservice.okhttphelper.OkhttpHelperImpl

class ExtractKeyWordTask(val recordId: Long, val callBack: IExtractKeywordCallback) : Runnable, IRespCallback<List<KeyWord>> {
    companion object {
        private const val TAG = "ExtractKeyWordTask"

        /**
         * Only CODE_OK is compared with the server's reply code; the other codes go to the
         * callback to say why the job failed.
         */
        const val CODE_OK = 200
        const val CODE_NO_CONVERT_CONTENT = 100
        const val CODE_SERVER_KEY_WORD_EMPTY = 101
        const val CODE_SERVER_ERROR = 102
        const val CODE_NO_NET = 103
    }

    /**
     * The client is built on the first request, so a task whose text is null never creates one.
     */
    private val httpHelper: IOkhttpHelper by lazy {
        OkhttpHelperImpl()
    }

    override fun run() {
        val convertText = callBack.getConvertText()
        convertText?.let {
            val keyWords = requestExtractKeyWord(convertText)
            // An empty result means requestExtractKeyWord has already reported the failure, so
            // nothing more is sent here.
            if (!keyWords.isNullOrEmpty()) {
                saveKeyWord(keyWords)
                // The keywords are saved before onSuccess, so the callback runs after they are
                // stored.
                onSuccess(keyWords)
            }
        } ?: let {
            onFailed(CODE_NO_CONVERT_CONTENT, "没有转文本内容")
        }
    }

    private fun requestExtractKeyWord(texts: List<String>): List<KeyWord> {
        val uploadKey = ConvertServiceUtils.genUploadKey(recordId)
        val requestId = ConvertServiceUtils.genRequestId(uploadKey)
        try {
            val data = httpHelper.extractKeyWords(requestId, texts)
            if (CODE_OK == data.code && !data.data.isNullOrEmpty()) {
                val keyWords = data.data ?: emptyList()
                DebugUtil.d(TAG, "requestExtractKeyWord list size:${keyWords.size}")
                // The keywords are sorted by tfidfvalue, highest first, and cut to eight: twelve
                // keywords become the best eight, while five are all kept.
                return keyWords.sortedByDescending {
                    it.tfidfvalue
                }.take(8)
            }
            if (CODE_OK != data.code) {
                onFailed(CODE_SERVER_ERROR, "服务端错误：${data.code}")
            } else {
                onFailed(CODE_SERVER_KEY_WORD_EMPTY, "关键词数据为空")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DebugUtil.e(TAG, "requestExtractKeyWord error", e)
            onFailed(CODE_SERVER_ERROR, "异常：${e.message}")
        }
        return emptyList()
    }


    override fun onSuccess(data: List<KeyWord>) {
        DebugUtil.d(TAG, "onSuccess ${Thread.currentThread().name} data:${data}")
        callBack.onSuccess(data)
    }

    override fun onFailed(code: Int, msg: String) {
        DebugUtil.e(TAG, "onFailed ${Thread.currentThread().name} code:${code} msg:${msg}")
        callBack.onFailed(code, msg)
    }

    private fun saveKeyWord(keyWords: List<KeyWord>) {
        KeyWordDbUtils.addKeyWords(keyWords, recordId)
    }
}
