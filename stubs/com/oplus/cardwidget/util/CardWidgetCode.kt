// Stand-in for the card host SDK's widget-code helpers (com.oplus.cardwidget.util): a widget code
// is "<cardType>&<cardId>&<hostId>", the card type being its first part.
package com.oplus.cardwidget.util

fun getCardType(widgetCode: String): Int = widgetCode.substringBefore('&').toIntOrNull() ?: -1

@JvmName("getCardTypeOf")
fun String.getCardType(): Int = getCardType(this)
