package osutil

/**
 * Tells which vendor OS the device runs: the newer one ships com.oplus.os.OplusBuild, the older one
 * only com.color.os.ColorBuild.
 */
object OsCheck {

    private val oplus: Boolean by lazy {
        try {
            Class.forName("com.oplus.os.OplusBuild")
            true
        } catch (e: Throwable) {
            false
        }
    }

    @JvmStatic
    fun isOplus(): Boolean = oplus
}
