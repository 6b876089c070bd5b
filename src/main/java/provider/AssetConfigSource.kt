package provider

import android.content.Context

/** A config shipped in the app's assets, read whole. */
class AssetConfigSource(private val context: Context, private val assetName: String) {
    fun readBytes(): ByteArray = context.assets.open(assetName).use { it.readBytes() }
}
