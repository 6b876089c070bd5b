package app.bribenor

/**
 * default empty, if you want to use bribenor, you must set the appid
 * default empty, if you want to use bribenor, you must set the appsecret
 */
data class BribeNorConfig(
    val enable: Boolean,
    val region: String?,
    val appId: String = "",
    val appSecret: String = "",
    val extDnsCallback: ConvertData? = null,
) {
    /**
     * The Java form of the defaults: each set bit of [mask] takes a parameter's default (bit 2
     * appId, bit 3 appSecret, bit 4 extDnsCallback), as Kotlin's own default arguments do.
     */
    constructor(enable: Boolean, region: String?, appId: String?, appSecret: String?, mask: Int) : this(
        enable,
        region,
        if (mask and 4 != 0) "" else appId ?: "",
        if (mask and 8 != 0) "" else appSecret ?: "",
    )
}
