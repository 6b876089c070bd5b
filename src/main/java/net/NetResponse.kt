package net

/**
 * The answer to a [NetRequest]: its status code, headers and body.
 */
class NetResponse(
    @JvmField val code: Int,
    @JvmField val headers: Map<String, String> = emptyMap(),
    @JvmField val body: ByteArray? = null
)
