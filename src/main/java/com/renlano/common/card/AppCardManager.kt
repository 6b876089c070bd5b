/*
 * Lets subclasses push custom data to a card widget. postUpdateCommand hands a lazily built data
 * pack to CardWidgetAction. When that pack is asked to pack a widget, it writes the subclass's id,
 * tag and data for that widget code into the DSLCoder.
 */
package com.renlano.common.card

import android.content.Context

import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.cardwidget.domain.pack.BaseDataPackByName
import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class AppCardManager {
    private val baseDataPack by lazy {
        object : BaseDataPackByName() {
            override fun onPack(coder: DSLCoder, widgetCode: String): String {
                coder.setCustomData(getCustomDataId(), getCustomDataTag(),
                    getCustomData(widgetCode))
                // The data is written through the coder, and the returned string is left empty.
                return ""
            }
        }
    }
    abstract fun getCustomDataId(): String
    abstract fun getCustomDataTag(): String
    abstract fun getCustomData(widgetCode: String): String
    fun postUpdateCommand(ctx: Context, widgetCode: String) {
        CardWidgetAction.postUpdateCommand(ctx, baseDataPack, widgetCode)
    }
}
