package switches

/**
 * The one switch that turns the network features on or off.
 */
class SwitchManager private constructor() {
    @Volatile
    var isEnabled: Boolean = true
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    object Holder {
        @JvmField
        val instance = SwitchManager()
    }
}
