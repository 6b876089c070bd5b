// Stand-in for the card host SDK's data pack (com.oplus.cardwidget.domain.pack.BaseDataPackByName):
// the app writes a card's data into the coder when the host packs an update.
package com.oplus.cardwidget.domain.pack

import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class BaseDataPackByName {
    abstract fun onPack(coder: DSLCoder, widgetCode: String): String
}
