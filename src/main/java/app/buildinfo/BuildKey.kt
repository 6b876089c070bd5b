/*
 * Immutable identity of one build; only productId may be null, and customParams carries any
 * further key-value pairs.
 */
package app.buildinfo

data class BuildKey(
    val productId: String?,
    val channelId: String,
    val buildNo: String,
    val region: String,
    val adg: String,
    val customParams: Map<String, String>
)
