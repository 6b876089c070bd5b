package checkupdate

import app.cloudconfig.CloudConfigManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The state of one config: its type, version, where its data lies and the last step it reached.
 * Observers hear every change of [status].
 */
class ConfigEntry(
    val configManager: CloudConfigManager,
    val configId: String,
    var configType: Int = 0,
    var configVersion: Int = 0,
    var hardCoded: Boolean = false,
    var preloaded: Boolean = false
) {
    val observers = CopyOnWriteArrayList<(Int) -> Unit>()

    var content: String = ""
    var errorCode: Int = 0

    /** Path of the config's data, set when it is cached or updated. */
    var configPath: String = configManager.getConfigPath(configId, configVersion, configType)
        private set

    val filePath: String get() = configPath

    var status: Int = 0
        set(value) {
            field = value
            observers.forEach { it(value) }
        }

    val state: Int get() = status

    val netState: Int get() = status

    var version: Int
        get() = configVersion
        set(value) { configVersion = value }

    fun updateLocation(path: String) {
        configPath = path
    }

    fun addObserver(observer: (Int) -> Unit) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun describe(withError: Boolean): String =
        "ConfigEntry(configId=$configId, type=$configType, version=$configVersion, status=$status" +
            (if (withError) ", errorCode=$errorCode" else "") + ", path=$configPath)"

    override fun toString(): String = describe(true)
}
