package app.compat

/**
 * The ids the log's upload is labelled with, as the log set-up last read them: the device id
 * (duid), the app id (guid), the user id (ouid) and a backup id made fresh on each set-up.
 */
object OpenIdHolder {
    @JvmField
    @Volatile
    var sCachedRegion: String? = ""

    @JvmField
    @Volatile
    var sCachedAppId: String? = ""

    @JvmField
    @Volatile
    var sCachedToken: String? = ""

    @JvmField
    @Volatile
    var sCachedHost: String? = ""
}
