package interceptor

/**
 * Whether the request interceptors are on.
 */
object InterceptorSwitch {
    @JvmField
    @Volatile
    var enabled: Boolean = true
}
