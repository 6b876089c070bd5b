package app.bridge

/**
 * The settings page's activity class, named by the settings module through the router.
 */
object SettingActivityBridge {

    /**
     * The first page that the settings module names (its settings activity); null when the module
     * is off or its class is not there.
     */
    @JvmStatic
    fun getSettingActivityClass(): Class<*>? {
        val name = SettingBridge.getPageNameInSetting()?.firstOrNull() ?: return null
        return try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            null
        }
    }
}
