package reflect

/**
 * The class and static method that give the vendor OS version on the newer vendor OS.
 */
object ConfigHolder {
    @JvmField
    val className = "com.oplus.os.OplusBuild"

    @JvmField
    val methodName = "getOplusOSVERSION"
}
