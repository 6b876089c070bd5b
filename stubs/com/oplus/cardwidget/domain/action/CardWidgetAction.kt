// Stand-in for the card host SDK's update command (com.oplus.cardwidget.domain.action.CardWidgetAction):
// packs the card's data at once, as the host would on an update, and keeps what it received per
// widget code.
package com.oplus.cardwidget.domain.action

import android.content.Context
import com.oplus.cardwidget.domain.pack.BaseDataPackByName
import com.oplus.smartenginehelper.dsl.DSLCoder
import java.util.concurrent.ConcurrentHashMap

object CardWidgetAction {
    private val postedCards = ConcurrentHashMap<String, DSLCoder>()

    fun postUpdateCommand(context: Context, dataPack: BaseDataPackByName, widgetCode: String) {
        val coder = DSLCoder()
        dataPack.onPack(coder, widgetCode)
        postedCards[widgetCode] = coder
    }

    /** The card data the host holds for this widget code, as last posted. */
    fun postedCard(widgetCode: String): DSLCoder? = postedCards[widgetCode]
}
