// Stand-in for the live-card SDK's event provider base (com.oplus.pantanal.seedling.SeedlingCardEventProvider):
// a press on a live card's button reaches the app as call(authority, method, ...) from the
// system UI; creation errors and service closes come as callbacks.
package com.oplus.pantanal.seedling

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.oplus.pantanal.seedling.bean.CardCreateErrorBean

abstract class SeedlingCardEventProvider : ContentProvider() {

    abstract fun onCardCreateErrorInfo(cardErrorInfo: CardCreateErrorBean)

    abstract fun onServiceClose(serviceId: String?, reason: String?)

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
