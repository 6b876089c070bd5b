/*
 * Serves a small app card. Calls from the host are permission-checked first; while
 * DragonFlyCardManager reports the card as enabled, they are forwarded to a CardAction through
 * StitchManager, with the base provider as the fallback. Lifecycle callbacks tell
 * DragonFlyCardManager when a widget code is created, resumed or unsubscribed. Subscribing also
 * adds a statistics event, and unsubscribing removes it.
 */
package com.renlano.common.card

import request.ActionRequest
import android.content.Context
import android.os.Bundle
import app.bridge.DragonFlyCardManager
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.getCardType
import com.renlano.base.utils.DebugUtil
import com.renlano.common.buryingpoint.CardPointStaticsUtil

open class SmallCardWidgetProvider : AppCardWidgetProvider() {

    override fun call(method: String, arg: String?, bundle: Bundle?): Bundle? {
        DebugUtil.i(CARD_TAG, "method = $method, extras = $bundle")
        // A failed check returns null without reaching the base provider.
        if (!checkCallPermission()) {
            return null
        }
        // A missing bundle or key gives an empty name, which is still forwarded as the parameter
        // value.
        val name: String = bundle?.getString("key_widget_code") ?: ""
        val result = if (DragonFlyCardManager.isCardEnabled()) {
            val builder = ActionRequest.Builder("CardAction", "callFromSmallCard")
            builder.param(method, name)
            stitch.StitchManager.execute<Bundle>(ActionRequest(builder))
        } else {
            null
        }
        // A null result, from a disabled card or from an action that returns nothing, falls back
        // to the base provider's call.
        return result ?: super.call(method, arg, bundle)
    }

    override fun getCardLayoutName(widgetCode: String): String {
        DebugUtil.i(CARD_TAG, "getCardLayoutName,widgetCode = $widgetCode")
        // Only one card type maps to a layout file; every other widget code gets an empty name.
        return when (getCardType(widgetCode)) {
            222220090 -> "small_card.json"
            else -> ""
        }
    }

    override fun onCardCreate(context: Context, widgetCode: String) {
        super.onCardCreate(context, widgetCode)
        DebugUtil.i(CARD_TAG, "onCardCreate,widgetCode = $widgetCode")
        DragonFlyCardManager.onCardCreate(widgetCode)
    }

    override fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        super.onCardsObserve(context, widgetCodes)
        DebugUtil.i(CARD_TAG, "onCardsObserve,widgetCodes = ${widgetCodes.toTypedArray()}")
        // Each observed widget code goes through the same path as a newly created card.
        widgetCodes.forEach { DragonFlyCardManager.onCardCreate(it) }
    }

    override fun onPause(context: Context, widgetCode: String) {
        DebugUtil.i(CARD_TAG, "onPause,widgetCode = $widgetCode")
        super.onPause(context, widgetCode)
    }

    override fun onResume(context: Context, widgetCode: String) {
        DebugUtil.i(CARD_TAG, "onResume,widgetCode = $widgetCode")
        DragonFlyCardManager.onCardResume(widgetCode)
    }

    override fun subscribed(context: Context, widgetCode: String) {
        DebugUtil.i(CARD_TAG, "subscribed,widgetCode = $widgetCode")
        super.subscribed(context, widgetCode)
        CardPointStaticsUtil.addSmallCardEvent()
        // A new subscription is also reported as a resume for the same widget code.
        DragonFlyCardManager.onCardResume(widgetCode)
    }

    override fun unSubscribed(context: Context, widgetCode: String) {
        DebugUtil.i(CARD_TAG, "unSubscribed,widgetCode = $widgetCode")
        super.unSubscribed(context, widgetCode)
        CardPointStaticsUtil.removeSmallCardEvent()
        DragonFlyCardManager.onCardUnsubscribed(widgetCode)
    }

    companion object {
        const val CARD_TAG = "SmallCardWidgetProvider"
    }
}
