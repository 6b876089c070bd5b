// Stand-in for the card host SDK's provider base (com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider):
// the launcher's card host reaches the app through call(); the card's life-cycle methods arrive
// by name with the widget code under "key_widget_code".
package com.oplus.cardwidget.serviceLayer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

abstract class AppCardWidgetProvider : ContentProvider() {

    abstract fun getCardLayoutName(widgetCode: String): String

    open fun onCardCreate(context: Context, widgetCode: String) {}

    open fun onCardsObserve(context: Context, widgetCodes: List<String>) {}

    open fun onPause(context: Context, widgetCode: String) {}

    open fun onResume(context: Context, widgetCode: String) {}

    open fun subscribed(context: Context, widgetCode: String) {}

    open fun unSubscribed(context: Context, widgetCode: String) {}

    open fun checkCallPermission(): Boolean = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val ctx = context ?: return null
        val widgetCode = extras?.getString(KEY_WIDGET_CODE) ?: return null
        when (method) {
            "onCardCreate" -> onCardCreate(ctx, widgetCode)
            "onCardsObserve" -> onCardsObserve(ctx, widgetCode.split(",").filter { it.isNotEmpty() })
            "onPause" -> onPause(ctx, widgetCode)
            "onResume" -> onResume(ctx, widgetCode)
            "subscribed" -> subscribed(ctx, widgetCode)
            "unSubscribed" -> unSubscribed(ctx, widgetCode)
            "getCardLayoutName" -> return Bundle().apply { putString(method, getCardLayoutName(widgetCode)) }
        }
        return null
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    private companion object {
        const val KEY_WIDGET_CODE = "key_widget_code"
    }
}
