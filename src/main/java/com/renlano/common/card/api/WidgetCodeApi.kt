/*
 * Exposes the card widget library's card-type lookup for a widget code under a config key.
 */
package com.renlano.common.card.api

import app.mimelia.ConfigKey

object WidgetCodeApi {
    @ConfigKey("getCardType")
    @JvmStatic
    fun getCardType(widgetCode: String) = com.oplus.cardwidget.util.getCardType(widgetCode)
}
