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
)
