package net

/**
 * A request of the SDK's network layer: where it goes, its headers and body.
 */
class NetRequest(
    @JvmField val url: String,
    @JvmField val headers: Map<String, String> = emptyMap(),
    @JvmField val body: ByteArray? = null
)
