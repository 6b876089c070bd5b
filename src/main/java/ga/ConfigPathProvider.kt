package ga

/** Gives the path of a config's data for its id, version and type. */
interface ConfigPathProvider {
    fun getConfigPath(configId: String, version: Int, type: Int = -1, endfix: String = ""): String
}

/** Saves the parameters a config task collected. */
interface ConfigStore {
    fun saveConfigs(context: android.content.Context, params: Map<String, String>)
}

/** Hears an error of the config data source. */
interface ConfigCleaner {
    fun onError(message: String, e: Throwable)
}
