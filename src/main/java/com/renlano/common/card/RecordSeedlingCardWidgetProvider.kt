/*
 * Connects the system seedling card framework to the recorder. Lifecycle callbacks are logged and
 * passed on to RecorderActionBridge and SeedlingSdkApi. Status-bar and notification cards are kept
 * in a companion map keyed by host: a card is added on create and removed on destroy, so
 * refreshSeedlingData can find a card when none is passed in. A refresh asks the recorder for a
 * JSON payload through StitchManager and hands it, with the card, to SeedlingApi. The call is
 * skipped when the card or payload is missing, or when the payload has no keys.
 */
package com.renlano.common.card

import request.ActionRequest
import android.content.Context
import android.content.pm.ProviderInfo
import android.os.Bundle
import com.oplus.pantanal.seedling.SeedlingCardWidgetProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.renlano.base.utils.DebugUtil
import com.renlano.common.card.api.SeedlingApi
import com.renlano.common.card.api.SeedlingSdkApi
import org.json.JSONObject
import recorder2.RecorderActionBridge

class RecordSeedlingCardWidgetProvider : SeedlingCardWidgetProvider() {

    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        super.attachInfo(context, info)
        // A hide request for the status-bar seedling is sent only when the framework supplies a
        // context.
        if (context != null) {
            SeedlingApi.sendHideSeedlingStatusBar()
        }
    }

    override fun onCardCreate(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onCardCreate card = $card")
        if (card.host == SeedlingHostEnum.StatusBar || card.host == SeedlingHostEnum.Notification) {
            // The map is keyed by host, so a second card created on the same host replaces the
            // first, and cards on any other host are never tracked.
            statusBarCardMap[card.host] = card
        }
    }

    override fun onCardObserve(context: Context, cards: List<SeedlingCard>) {
    }

    override fun onDestroy(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onDestroy card = $card")
        if (card.host == SeedlingHostEnum.StatusBar || card.host == SeedlingHostEnum.Notification) {
            // Removal goes by host alone, so whatever card is stored for that host is dropped,
            // even if it is not this instance.
            statusBarCardMap.remove(card.host)
        }
    }

    override fun onHide(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onHide card = $card")
        RecorderActionBridge.onSeedlingCardStateChanged(state = false)
    }

    override fun onShow(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onShow card = $card")
        RecorderActionBridge.onSeedlingCardStateChanged(state = true)
    }

    override fun onSizeChanged(context: Context, card: SeedlingCard, oldSize: Int, newSize: Int) {
        DebugUtil.i(TAG, "onSizeChanged card = $card oldSize = $oldSize  newSize = $newSize")
        SeedlingSdkApi.onSeedlingCardSizeChanged(newSize)
    }

    override fun onSubscribed(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onSubscribed card = $card")
    }

    override fun onUnSubscribed(context: Context, card: SeedlingCard) {
        DebugUtil.i(TAG, "onUnSubscribed card = $card")
    }

    override fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle) {
        DebugUtil.i(TAG, "onUpdateData card = $card")
        if (card.host == SeedlingHostEnum.StatusBar || card.host == SeedlingHostEnum.Notification) {
            // Leaving out jsonData runs its default expression here, so fresh data is fetched from
            // the recorder; updateAll is false here instead of the default true.
            refreshSeedlingData(card, updateAll = false)
            DebugUtil.d(
                TAG, "onUpdateData, card id = ${card.serviceId}", true
            )
        }
    }

    companion object {

        @Volatile
        private var statusBarCardMap = mutableMapOf<SeedlingHostEnum, SeedlingCard>()

        @JvmStatic
        fun refreshSeedlingData(
            card: SeedlingCard? = getSeedlingCard(),
            jsonData: JSONObject? = if (RecorderActionBridge.isAvailable()) {
                stitch.StitchManager.execute<JSONObject>(ActionRequest(
                    ActionRequest.Builder("RecorderViewModelAction", "statusBarSeedlingData")
                ))
            } else {
                null
            },
            updateAll: Boolean = true
        ) {
            // The card is null when none is passed and the map is empty; by then the default
            // jsonData expression has already run.
            if (card == null) {
                return
            }
            // length() counts keys, so an empty object such as {} gives 0 and is treated like
            // null.
            if (jsonData != null && jsonData.length() > 0) {
                SeedlingApi.sendUpdateCardData(card, jsonData, updateAll)
            } else {
                DebugUtil.w(TAG, "refreshSeedlingData: jsonData is null or empty")
            }
        }

        private fun getSeedlingCard(): SeedlingCard? {
            // mutableMapOf keeps insertion order, so this returns the earliest still-tracked
            // status-bar or notification card, or null when the map is empty.
            for (entry in statusBarCardMap) {
                return entry.value
            }
            return null
        }

        private const val TAG = "RecordSeedlingProvider"
    }

}
