/*
 * Keeps the on-disk layout of cloud config sources for one product, process and condition set. A
 * product key and a conditions tag are derived once and reused in directory names, database-name
 * prefixes and the SharedPreferences file name. Directories are created lazily as
 * root/productKey/conditionsTag with "files" and "temp" below it, and getConfigPath maps a config
 * id and version to a database, file or temp path there. listLocalSources rebuilds the source list
 * from those names, keeping the highest version per id. The cleanup methods delete sources of
 * other condition sets and stale versions, while per-config versions and flags live in the prefs
 * file.
 */
package app.cloudconfig

import android.content.Context
import android.content.SharedPreferences
import app.env.CloudEnv2 as CloudEnv
import ga.ConfigPathProvider
import wn.toFileKey
import checkupdate.ConfigData
import checkupdate.ConfigItem
import java.io.File
import java.io.FileFilter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import app.logger.SdkLogger as Logger
import app.device.CloudHelper

class CloudConfigManager(
    private val context: Context,
    env: CloudEnv,
    productId: String,
    configRootDir: String,
    conditions: String,
    private val logger: Logger?
) : ConfigPathProvider {

    companion object {
        private const val PRODUCT_VERSION_KEY = "ProductVersion"
        @JvmField
        val CONFIG_NAME_PATTERN = "^Nearx_[A-Za-z0-9_-]+@\\d+$".toRegex()
    }

    /**
     * For example, product "p1" in process "com.x" on a debug env gives "p1_com.x_test", and with
     * no process name it gives "p1_app".
     */
    private val productKey =
        "${productId}_${CloudHelper.getCurrentProcessName(context) ?: "app"}${if (env.isDebug()) "_test" else ""}"
    private val conditionsTag = "Nearx${conditions.toFileKey()}"
    /**
     * Database names start with this prefix, so listLocalSources and deleteOldBackups find this
     * instance's databases by prefix alone.
     */
    private val filePrefix = "Nearx_${productKey}_${conditionsTag}_"

    private val closed = false
    private var initialVersion = -2
    /**
     * Other condition sets of the same product share the "CloudConfig@Nearx_<key>_" start, which
     * cleanOtherConditions uses to find and remove their prefs files.
     */
    private val prefsName = "CloudConfig@Nearx_${productKey.toFileKey()}_$conditionsTag"
    private val prefs by lazy { context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) }
    private val sharedPrefsDir by lazy {
        File(context.dataDir, "shared_prefs")
    }
    /**
     * If the given root cannot be created, the app's private dir named by productKey is used
     * instead, so the dirs below always have a parent.
     */
    private val rootDir by lazy {
        if (configRootDir.isNotEmpty()) {
            val rootDir = File(configRootDir + File.separator + productKey)
            if (!rootDir.exists() && !rootDir.mkdirs()) {
                logDirData("create Dir[$rootDir] failed.., use Default Dir")
                context.getDir(productKey, Context.MODE_PRIVATE)
            } else {
                rootDir
            }
        } else {
            context.getDir(productKey, Context.MODE_PRIVATE)
        }
    }
    private val conditionsDir by lazy {
        File("$rootDir${File.separator}$conditionsTag").also {
            if (!it.exists()) {
                it.mkdir()
            }
        }
    }
    private val configFilesDir by lazy {
        File("$conditionsDir${File.separator}files").also {
            if (!it.exists()) {
                it.mkdir()
            }
        }
    }
    private val tempDir by lazy {
        File("$conditionsDir${File.separator}temp").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    // type 1: database, 2: file, 3: directory, otherwise a new temp file
    override fun getConfigPath(configId: String, version: Int, type: Int, endfix: String): String {
        // For example, type 2 with id "abc" and version 3 gives "<filesDir>/Nearx_abc@3", and
        // parseConfigFile reads that name back as ("abc", 3).
        return if (type == 1) {
            context.getDatabasePath("$filePrefix$configId@$version").absolutePath
        } else if (type == 2) {
            "${getFilesDir()}${File.separator}Nearx_$configId@$version"
        } else if (type == 3) {
            "${getFilesDir()}${File.separator}${File.separator}Nearx_$configId@$version"
        } else {
            // The random UUID gives each call its own temp name, so two downloads of the same id
            // and version never share a file.
            val dir = File("$conditionsDir${File.separator}temp")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            "$dir${File.separator}Nearx_$configId@${version}_${UUID.randomUUID()}_$endfix"
        }
    }

    // region to cleaning up.
    fun cleanOtherConditions(configs: Any?) {
        // Entries in the product root that start with "Nearx" and are not the current conditions
        // tag belong to other condition sets and are removed whole.
        rootDir.listFiles().mapNotNull {
            if (!it.name.startsWith("Nearx")) {
                return@mapNotNull null
            }
            if (it.name != conditionsTag) {
                it
            } else {
                null
            }
        }.forEach {
            logDirData("delete other conditions file source: $it")
            deleteRecursively(it)
        }

        // 清理file目录
        getFilesDir().listFiles()?.forEach { file ->
            deleteStaleSources(configs, file)
        }
        // 清理数据库中的内容
        context.databaseList().filter { str ->
            str.matches("Nearx_${productKey}_\\S+@\\d+$".toRegex()) &&
                    (str.matches("^$filePrefix\\S+@\\d+$".toRegex()) ||
                            str.matches("^$filePrefix\\S+@\\d+$".toRegex()).not())
        }.forEach { file -> deleteStaleSources(configs, file) }

        // 清理shared_prefs内部的内容
        sharedPrefsDir.listFiles { _, name ->
            name.startsWith("CloudConfig@Nearx_${productKey.toFileKey()}_") && name != "$prefsName.xml"
        }?.forEach {
            logDirData("delete other conditions sharedPreference: $it")
            // The prefs are cleared and committed through SharedPreferences before the xml file is
            // deleted, so the loaded copy for that name holds no entries either.
            it.nameWithoutExtension.let { name ->
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply {
                    clear()
                    commit()
                }
                it.delete()
            }
        }
    }

    /**
     * It strips the prefix, then takes the text before the first "@" as the id and after the last
     * as the version. For example, "Nearx_abc@5" with type 2 gives ("abc", 5), and a version that
     * is not a number gives 0.
     */
    private fun parseConfigFile(type: Int, file: File): Pair<String, Int> {
        val fileName = file.name
        val fixLength = if (type != 2 && type != 3) filePrefix.length
        else "Nearx_".length
        return fileName.substring(fixLength).split("@").run {
            Pair(first(), last().toIntOrNull() ?: 0)
        }
    }

    /**
     * configs must be a ConfigItem or a List of them. Anything else fails the cast, and a list
     * checks each file against every item.
     */
    private fun deleteStaleSources(configs: Any?, file: Any?) {
        if (configs is List<*>) {
            configs.forEach { deleteStaleSource(it as ConfigItem, file) }
        } else {
            deleteStaleSource(configs as ConfigItem, file)
        }
    }

    /**
     * A String is a database name and a File is a config file or directory. The type of the value
     * picks both the parser and the delete call.
     */
    private fun deleteStaleSource(config: ConfigItem, file: Any?) {
        val source = if (file is File) {
            file.absolutePath
        } else {
            file as String
        }
        val result = (if (file is String) {
            parseConfigFile(1, context.getDatabasePath(file))
        } else {
            parseConfigFile(2, file as File)
        })
        // A path without the current conditions tag comes from another condition set and is
        // deleted whatever the config says.
        if (!source.contains(conditionsTag)) {
            logDirData("delete other conditions data source: $file")
            if (file is String) {
                context.deleteDatabase(file)
            } else {
                deleteRecursively(file as File)
            }
        } else {
            val version = config.version
            // For example, an item "abc" at version 4 deletes "abc@3" but keeps "abc@4". A null
            // version deletes every source of that id.
            if (config.config_code == result.first && (version == null || version != result.second)) {
                logDirData("delete other conditions data source: $file")
                if (file is String) {
                    context.deleteDatabase(file)
                } else {
                    deleteRecursively(file as File)
                }
            }
        }
    }

    /**
     * Deletes the database files of configId other than current (older versions kept after an
     * update).
     */
    fun deleteOldBackups(configId: String, current: File) {
        // The "@" after the id keeps id "ab" from matching databases of "abc".
        context.databaseList().filter { it.startsWith("$filePrefix$configId@") && it != current.name }
            .forEach {
                logDirData("delete old backup database: $it")
                context.deleteDatabase(it)
            }
    }

    /**
     * Children go first because File.delete fails on a directory that is not empty.
     */
    private fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteRecursively(it) }
        }
        file.delete()
    }

    /**
     * 设置当前产品版本
     */
    fun saveProductVersion(productVersion: Int) {
        // apply writes in the background, so a process killed at once may lose the value.
        getPrefs().edit().putInt(PRODUCT_VERSION_KEY, productVersion).apply()
        logger?.info("DataSource", "update product version. {ProductVersion -> $productVersion}", null)
    }
    // endregion

    // region to restore local source list
    private fun addLocalSource(type: Int, sourceList: MutableList<ConfigData>, file: File) {
        // For a duplicate id, the higher version survives. The lower one is deleted from disk, and
        // a newer one is inserted at index 0 so the later dedupe picks it.
        val result = parseConfigFile(type, file)
        val currentId = result.first
        val currentVersion = result.second
        sourceList.firstOrNull {
            it.configId == currentId
        }.run {
            if (this == null) {
                sourceList.add(ConfigData(currentId, type, currentVersion))
            } else {
                // For example, with abc v2 in the list, finding abc v5 deletes v2's path and adds
                // v5 at the front. Finding abc v1 instead deletes v1's own file.
                if (configVersion < currentVersion) {
                    val file = File(getConfigPath(currentId, configVersion, type))
                    if (type == 1) {
                        context.deleteDatabase(file.name)
                    } else {
                        file.delete()
                    }
                    logDirData("delete old data source($type): $file")
                    sourceList.add(0, ConfigData(currentId, type, currentVersion))
                } else {
                    logDirData("delete old data source($type): $this")
                    if (type == 1) {
                        context.deleteDatabase(file.name)
                    } else {
                        file.delete()
                    }
                }
            }
        }
    }

    fun listLocalSources(): List<ConfigData> {
        val sourceList = CopyOnWriteArrayList<ConfigData>()
        // Only names like "Nearx_abc@3" are taken. Plain files become type 2 and directories type
        // 3.
        getFilesDir().listFiles(FileFilter { CONFIG_NAME_PATTERN.matches(it.name) })?.forEach {
            logDirData(">> local cached fileConfig is $it")
            if (it.isFile) {
                addLocalSource(2, sourceList, it)
            } else {
                addLocalSource(3, sourceList, it)
            }
        }
        context.databaseList().filter { str ->
            str.matches("^$filePrefix\\S+@\\d+$".toRegex())
        }.forEach { file ->
            logDirData(">> find local config database is [$file]")
            addLocalSource(1, sourceList, File(file))
        }
        // Only the first entry per configId is kept, in list order.
        return HashSet<String>().run {
            ArrayList<ConfigData>().also { list ->
                sourceList.forEach {
                    if (this.add(it.configId)) {
                        list.add(it)
                    }
                }
            }
        }
    }
    // endregion

    private fun getFilesDir(): File = configFilesDir

    internal fun getPrefs(): SharedPreferences = prefs

    /** -2 until set: -1 after a successful update, 1 or 0 after a failed one. */
    fun setProductVersion(version: Int) {
        initialVersion = version
    }

    fun getProductVersion(): Int = initialVersion

    fun isClosed(): Boolean = closed

    /**
     * Ids with no stored version read as 0.
     */
    fun getStoredVersion(configId: String): Int = getPrefs().getInt(configId, 0)

    /**
     * The key is "<code>_<version>", such as "abc_3", and a null code gives "null_3". It is false
     * until setConfigFlag writes the same key.
     */
    fun getConfigFlag(code: String?, version: Int): Boolean = getPrefs().getBoolean(code + "_" + version, false)

    fun setConfigFlag(configId: String, version: Int) = getPrefs().edit().putBoolean(configId + "_" + version, true).apply()

    fun setConfigVersion(configId: String, version: Int) = getPrefs().edit().putInt(configId, version).apply()

    private fun logDirData(msg: String) {
        logger?.info("DirData", msg, null)
    }

}
