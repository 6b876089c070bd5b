// Stand-in for the live-card SDK's card provider base (com.oplus.pantanal.seedling.SeedlingCardWidgetProvider):
// the live-card host reaches the app through call(); a card's life-cycle method arrives by name
// with the card's event under "event", as the bytes of the SDK's codec (app.seedling.codec).
package com.oplus.pantanal.seedling

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.pantanal.seedling.bean.SeedlingCard
import app.seedling.codec.CodecRegistry
import app.seedling.codec.SeedlingCardCodec
import seedling.card.SeedlingCardEvent

abstract class SeedlingCardWidgetProvider : ContentProvider() {

    abstract fun onCardCreate(context: Context, card: SeedlingCard)

    abstract fun onCardObserve(context: Context, cards: List<SeedlingCard>)

    abstract fun onDestroy(context: Context, card: SeedlingCard)

    abstract fun onHide(context: Context, card: SeedlingCard)

    abstract fun onShow(context: Context, card: SeedlingCard)

    abstract fun onSizeChanged(context: Context, card: SeedlingCard, oldSize: Int, newSize: Int)

    abstract fun onSubscribed(context: Context, card: SeedlingCard)

    abstract fun onUnSubscribed(context: Context, card: SeedlingCard)

    abstract fun onUpdateData(context: Context, card: SeedlingCard, data: Bundle)

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val ctx = context ?: return null
        val bytes = extras?.getByteArray("event") ?: return null
        val event = CodecRegistry.getCodec(SeedlingCardCodec::class.java).decode(bytes) as SeedlingCardEvent
        val card = event.card
        when (method) {
            "onCardCreate" -> onCardCreate(ctx, card)
            "onCardObserve" -> onCardObserve(ctx, listOf(card))
            "onDestroy" -> onDestroy(ctx, card)
            "onHide" -> onHide(ctx, card)
            "onShow" -> onShow(ctx, card)
            "onSizeChanged" -> onSizeChanged(ctx, card, event.params.optInt("oldSize"), event.params.optInt("newSize"))
            "onSubscribed" -> onSubscribed(ctx, card)
            "onUnSubscribed" -> onUnSubscribed(ctx, card)
            "onUpdateData" -> onUpdateData(ctx, card, extras)
        }
        return null
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
