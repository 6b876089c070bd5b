package device.stdid

/**
 * The tracking SDK's standard-id provider for the app's context, made on first use.
 */
object StdIdManager {
    val instance: StdIdProvider by lazy { DefaultStdIdProvider(DeviceStdId.context) }
}
