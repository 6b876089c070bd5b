package trackutil

/**
 * The device's client id that the statistics code samples events by; empty until the statistics
 * SDK sets it.
 */
class DeviceInfoHolder(private val id: String) {

    fun getId(): String = id

    companion object {
        @JvmStatic
        @Volatile
        var current = DeviceInfoHolder("")
    }
}
