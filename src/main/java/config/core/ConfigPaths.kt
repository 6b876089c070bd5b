package config.core

import ga.ConfigPathProvider

/** Where a config's data lies: type 1 database, 2 file, 3 directory. */
object ConfigPaths {
    fun getPath(provider: ConfigPathProvider, configId: String, version: Int, type: Int, endfix: String = ""): String =
        provider.getConfigPath(configId, version, type, endfix)
}
