// Stand-in for the statistics SDK's global remote config (obfuscated f_2): the SDK-wide config product
// and its version; none until the SDK has one.
package com.oplus.nearx.track.internal.remoteconfig

class f_2(private val productId: String, private val version: Int) {
    fun getProductVersion(): Pair<String, Int> = productId to version

    companion object {
        @JvmField
        var d: f_2? = null
    }
}
