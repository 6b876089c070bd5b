// Stand-in for the live-card SDK's entry (com.oplus.pantanal.seedling.util.SeedlingTool): the system's
// live-card host. It keeps the data posted for each card and the cards started by intent, and
// answers each intent as delivered.
package com.oplus.pantanal.seedling.util

import android.content.Context
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object SeedlingTool {
    private val cardData = ConcurrentHashMap<SeedlingCard, JSONObject>()
    private val startedActions = ConcurrentHashMap.newKeySet<String>()
    private val registeredActions = ConcurrentHashMap.newKeySet<String>()

    fun isSupportFluidCloud(context: Context): Boolean = true

    fun isSupportFluidCloud(context: Context, callback: (Boolean) -> Unit) {
        callback(isSupportFluidCloud(context))
    }

    fun isSupportSystemSendIntent(context: Context, action: String?): Boolean = true

    /** Replaces the card's data. */
    fun updateAllCardData(card: SeedlingCard, data: JSONObject?, options: SeedlingCardOptions?) {
        cardData[card] = JSONObject(data?.toString() ?: "{}")
    }

    /** Merges the given keys into the card's data. */
    fun updateData(card: SeedlingCard, data: JSONObject?, options: SeedlingCardOptions?) {
        val merged = cardData[card] ?: JSONObject()
        data?.keys()?.forEach { merged.put(it, data.get(it)) }
        cardData[card] = merged
    }

    fun registerResultCallBack(context: Context, actions: Array<String>) {
        registeredActions.addAll(actions)
    }

    fun unRegisterResultCallBack(context: Context) {
        registeredActions.clear()
    }

    fun sendSeedling(context: Context, intent: SeedlingIntent, callback: IIntentResultCallBack?) {
        val result = when (intent.intentFlag) {
            SeedlingIntentFlagEnum.START -> {
                startedActions.add(intent.action)
                true
            }
            SeedlingIntentFlagEnum.END -> startedActions.remove(intent.action)
        }
        callback?.onIntentResult(intent.action, intent.intentFlag.flag, result)
    }

    /** The data the host shows on this card, as last posted. */
    fun cardData(card: SeedlingCard): JSONObject? = cardData[card]

    /** Whether a card of this action is shown through an intent. */
    fun isStarted(action: String): Boolean = action in startedActions
}
