/*
 * Runs seedling SDK work on one background HandlerThread. Each public send method packs its
 * arguments into a Message: callbacks go in obj, and payloads go in the data Bundle under
 * ORIGIN_DATA and UPDATE_ALL. The handler unpacks each message by its what code and calls
 * SeedlingSdkApi, or runs a posted lambda. One looper serves every message, so requests run one at
 * a time in the order they were sent. initHandlerThread must be called before any send; until
 * then, and after release, mHandler is null and every request is silently dropped.
 */
package com.renlano.common.card

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.renlano.base.utils.DebugUtil
import com.renlano.common.card.api.SeedlingSdkApi
import org.json.JSONObject

class SeedingCardProcess {

    private var mHandlerThread: HandlerThread? = null
    private var mHandler: Handler? = null

    /**
     * 在线程中执行动作
     */
    fun doActionInThread(callback: () -> Unit) {
        // The lambda rides in obj and is invoked by the MSG_DO_ACTION_IN_THREAD branch on the
        // handler thread, not on the caller's thread.
        val msgPostAction = mHandler?.obtainMessage(MSG_DO_ACTION_IN_THREAD)
        msgPostAction?.obj = callback
        msgPostAction?.let {
            mHandler?.sendMessage(it)
        }
    }

    fun initHandlerThread() {
        mHandlerThread = HandlerThread("ServiceTime")
        mHandlerThread?.start()
        val looper = mHandlerThread?.looper
        // getLooper waits until the started thread has set up its looper, so this is null only if
        // that thread is no longer alive.
        if (looper != null) {
            mHandler = object : Handler(looper) {
                override fun handleMessage(msg: Message) {
                    when (msg.what) {
                        MSG_SEND_SHOW_SEEDLING -> {
                            // Generic types are erased, so the cast checks only that obj is a
                            // function; an obj that is not a function gives a null callback.
                            val callback =
                                msg.obj as? ((Boolean) -> Unit)
                            SeedlingSdkApi.showSeedlingStatusBar(
                                msg.data?.getString(
                                    ORIGIN_DATA
                                ), callback
                            )
                        }
                        MSG_SEND_HIDE_SEEDLING -> {
                            val callback =
                                msg.obj as? ((Boolean) -> Unit)
                            SeedlingSdkApi.hideSeedlingStatusBar(callback)
                        }
                        MSG_UPDATE_CARD_DATA -> {
                            val card = msg.obj as? SeedlingCard
                            // getBoolean returns false when the UPDATE_ALL key is absent.
                            SeedlingSdkApi.updateCardData(
                                card, msg.data?.getString(
                                    ORIGIN_DATA
                                ), msg.data?.getBoolean(UPDATE_ALL))
                        }
                        MSG_UN_REGISTER_RESULT_CALLBACK -> {
                            SeedlingSdkApi.unRegisterResultCallBack()
                        }
                        MSG_DO_ACTION_IN_THREAD -> {
                            val callback =
                                msg.obj as? (() -> Unit)
                            callback?.invoke()
                        }
                    }
                }
            }
        }
    }

    fun release() {
        // Pending messages are removed before the thread quits, so queued SDK requests are
        // discarded rather than run.
        mHandler?.removeCallbacksAndMessages(null)
        mHandlerThread?.quit()
        mHandler = null
    }

    fun sendHideSeedlingStatusBar(callback: ((Boolean) -> Unit)? = null) {
        val msgHide = mHandler?.obtainMessage(MSG_SEND_HIDE_SEEDLING)
        msgHide?.obj = callback
        msgHide?.let {
            mHandler?.sendMessage(it)
        }
    }

    fun sendShowSeedlingStatusBar(
        jsonObject: JSONObject? = null,
        callback: ((Boolean) -> Unit)? = null
    ) {
        val msgShow = mHandler?.obtainMessage(MSG_SEND_SHOW_SEEDLING)
        val data = Bundle()
        // A null jsonObject stores a null string, which the handler then passes on to the SDK as
        // null.
        data.putString(ORIGIN_DATA, jsonObject?.toString())
        msgShow?.data = data
        msgShow?.obj = callback
        msgShow?.let {
            mHandler?.sendMessage(it)
        }
    }

    fun sendUpdateCardData(card: Any, jsonData: JSONObject, updateAll: Boolean) {
        DebugUtil.d(
            TAG, "sendUpdateAllCardData, card  = $card, " +
                    "mHandler null is ${mHandler == null}")
        val msgUpdte = mHandler?.obtainMessage(MSG_UPDATE_CARD_DATA)
        // A card of any other type sends nothing; the message obtained above is left unsent.
        if (card is SeedlingCard) {
            msgUpdte?.obj = card
            val data = Bundle()
            data.putString(ORIGIN_DATA, jsonData.toString())
            data.putBoolean(UPDATE_ALL, updateAll)
            msgUpdte?.data = data
            msgUpdte?.let {
                mHandler?.sendMessage(it)
            }
        }
    }

    fun unRegisterResultCallBack() {
        mHandler?.sendEmptyMessage(MSG_UN_REGISTER_RESULT_CALLBACK)
    }

    companion object {
        private const val TAG = "SeedingCardProcess"
        private const val ORIGIN_DATA = "originData"
        private const val UPDATE_ALL = "updateAll"
        const val MSG_SEND_SHOW_SEEDLING = 10
        const val MSG_SEND_HIDE_SEEDLING = 11
        const val MSG_UPDATE_CARD_DATA = 12
        const val MSG_UN_REGISTER_RESULT_CALLBACK = 13
        const val MSG_DO_ACTION_IN_THREAD = 14
    }
}
