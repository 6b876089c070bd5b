/*
 * Keeps the on-device state of cloud configs for one product, process and condition set. It names
 * database, file, directory and temp paths by config code and version, and stores flags and
 * versions in a preferences file for the current condition. It also deletes outdated versions and
 * data left by other condition sets. Directories and the preferences handle are created lazily on
 * first use. loadLocalConfigs scans the files directory and the database list. addLocalConfig
 * keeps the highest version of each config name and deletes the others as it goes, so callers get
 * one entry per name.
 */
package app.configsync

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.cloud.area.BuildEnv
import app.dbutil.ConfigFileInfo
import app.device.CloudHelper
import cloud.torranor.Formatter
import debuglog.LogUtils
import logging.Logger
import naming.toSafeName
import java.io.File
import java.io.FileFilter
import java.io.FilenameFilter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Lint's ApplySharedPref warning is suppressed for the class, which clears other conditions'
 * preferences with a synchronous commit() below.
 */
@SuppressLint("ApplySharedPref")
internal class ConfigStore(private val context: Context,
                           env: BuildEnv, productId: String,
                           configRootDir: String,
                           conditions: String,
                           private val logger: Logger?,
                           processName: String) : Formatter {
    private val debug = false
    /**
     * An empty processName falls back to the name of the process this code runs in, which then
     * becomes part of processKey and every name derived from it.
     */
    private var mProcessName = if (processName.isEmpty()) CloudHelper.getCurrentProcessName(context) else processName
    private var mVersion = -1
    // conditions, e.g. NearxA92
    private val mConditionTag = "Nearx${conditions.toSafeName()}"

    init {
        LogUtils.i("DirConfig", "mProcessName :   $mProcessName")
    }

    /**
     * Example: productId p1 in process main on a debug build gives p1_main_test, and a non-debug
     * build drops the _test suffix. Files, databases and preferences of different processes and
     * environments are kept apart by this key.
     */
    val processKey = "${productId}_${mProcessName}${if (env.isDebug) "_test" else ""}"
    private val fileNamePrefix = "Nearx_${processKey}_${mConditionTag}_"
    private val prefName = "CloudConfig@Nearx_${processKey.toSafeName()}_$mConditionTag"
    private val prefs by lazy { context.getSharedPreferences(prefName, Context.MODE_PRIVATE) }
    private val prefDir by lazy { File(context.dataDir, "shared_prefs") }
    /**
     * With a root dir given, configs go under root/processKey. If that directory is missing and
     * mkdirs fails, the lazy falls back to the app-private directory from getDir, which is also
     * used when no root dir is given.
     */
    private val configDir by lazy {
        when {
            configRootDir.isNotEmpty() -> File("${configRootDir}${File.separator}${processKey}").also {
                if (!it.exists()) {
                    if (!it.mkdirs()) {
                        logDir("create Dir[$it] failed.., use Default Dir")
                        return@lazy context.getDir(processKey, Context.MODE_PRIVATE)
                    }
                }
            }
            else -> context.getDir(processKey, Context.MODE_PRIVATE)
        }
    }
    /**
     * Each of these directories is created on first access. conditionDir uses mkdir and so relies
     * on configDir already existing, while tempDir creates any missing parents.
     */
    private val conditionDir by lazy {
        File("${configDir}${File.separator}$mConditionTag").also {
            if (!it.exists()) it.mkdir()
        }
    }
    private val filesDir by lazy {
        File("${conditionDir}${File.separator}files").also {
            if (!it.exists()) it.mkdir()
        }
    }
    private val tempDir by lazy {
        File("${conditionDir}${File.separator}temp").also {
            if (!it.exists()) it.mkdirs()
        }
    }

    /**
     * Flags are keyed by code and type, e.g. abc_2, and read false until set. Versions are keyed
     * by the bare config code and read 0 when absent.
     */
    fun isConfigFlagSet(configCode: String, type: Int): Boolean = getPrefs().getBoolean("${configCode}_$type", false)
    fun setConfigFlag(configCode: String, type: Int) {
        getPrefs().edit().putBoolean("${configCode}_$type", true).apply()
    }

    fun getConfigVersion(configCode: String): Int = getPrefs().getInt(configCode, 0)

    /**
     * The product version lives in the same preferences file as the config flags and versions,
     * under a fixed key.
     */
    fun getProductVersion(): Int = getPrefs().getInt("ProductVersion", 0)
    fun saveProductVersion(productVersion: Int) {
        getPrefs().edit().putInt("ProductVersion", productVersion).apply()
        logger?.d("DataSource", "update product version. {ProductVersion -> $productVersion}")
    }

    fun setConfigVersion(configCode: String, version: Int) {
        getPrefs().edit().putInt(configCode, version).apply()
    }

    fun getFilesDir(): File = filesDir

    fun getPrefs(): SharedPreferences = prefs

    // type 1 is a database, 2 a single file, 3 a directory; anything else gets a new temp path
    override fun format(configCode: String, version: Int, type: Int, endfix: String) = when (type) {
        // Database paths come from the app's database directory and carry the full per-condition
        // prefix, e.g. prefix plus abc@3. File and directory paths sit in filesDir under the
        // shorter fixed prefix.
        1 -> context.getDatabasePath("$fileNamePrefix$configCode@$version").absolutePath
        2 -> "${getFilesDir()}${File.separator}Nearx_${configCode}@$version"
        3 -> "${getFilesDir()}${File.separator}${File.separator}Nearx_${configCode}@$version"
        else -> {
            // Other types get a temp path built on each call. The random UUID keeps two calls with
            // the same code and version from returning the same path, and endfix is appended last.
            val dir = File("${conditionDir}${File.separator}temp").also {
                if (!it.exists()) it.mkdirs()
            }
            "${dir}${File.separator}Nearx_${configCode}@${version}_${UUID.randomUUID()}_$endfix"
        }
    }

    fun deleteOldSource(configCode: String, type: Int, lfile: File) {
        when (type) {
            1 -> {
                // Matches every stored database of this code under the current prefix, e.g. prefix
                // plus abc@1 and prefix plus abc@7, whatever the version number.
                val fileFilter = "^${fileNamePrefix}${configCode}@\\d+$"
                context.databaseList()
                        .filter { it.matches(fileFilter.toRegex()) }
                        .forEach {
                            context.deleteDatabase(it)
                            logDir("delete old data source($type): $it")
                        }
            }
            else -> {
                // For file and directory types, siblings of lfile named with the fixed prefix,
                // this code, @ and a number are deleted.
                lfile.parentFile?.listFiles(FilenameFilter { _, name -> name.matches("^Nearx_${configCode}@\\d+$".toRegex()) })?.forEach {
                    it.delete()
                    logDir("delete old data source($type): $it")
                }
            }
        }
        // Removing the version entry makes getConfigVersion return 0 for this code afterwards.
        getPrefs().run { edit().remove(configCode).apply() }
    }

    /**
     * Removes data left by other condition sets of the same processKey in three passes: sibling
     * directories under configDir, databases of this processKey without the current prefix, and
     * the other preference files.
     */
    fun clearOtherConditions() {
        //delete the files dirs of others condition.
        configDir.listFiles()
                .filter { it.name.startsWith("Nearx") && it.name != mConditionTag }
                .forEach {
                    logDir("delete other conditions file source: $it")
                    deleteRecursive(it)
                }
        //delete the db of others condition.
        context.databaseList()
                .filter {
                    // The first pattern selects databases of this processKey under any condition,
                    // and the second excludes those of the current condition, leaving only foreign
                    // ones.
                    it.matches("Nearx_${processKey}_\\S+@\\d+$".toRegex())
                            && !it.matches("^$fileNamePrefix\\S+@\\d+$".toRegex())
                }
                .forEach {
                    logDir("delete other conditions data source: $it")
                    context.deleteDatabase(it)
                }
        //delete the sharefPreference of others condition
        prefDir?.listFiles(FilenameFilter { _, name ->
            name.startsWith("CloudConfig@Nearx_${processKey.toSafeName()}_") && name != "$prefName.xml"
        })?.forEach {
            logDir("delete other conditions sharedPreference: $it")
            val name = it.nameWithoutExtension
            // The preferences are cleared with commit() before the XML file is deleted, so an
            // instance Android already caches in memory for that name is emptied as well.
            with(context.getSharedPreferences(name, Context.MODE_PRIVATE)) { edit().clear().commit() }
            it.delete()
        }
    }

    // Deletes a file, or a directory together with everything inside it.
    fun deleteRecursive(file: File) {
        // Children are deleted first because File.delete does not remove a non-empty directory. A
        // null listFiles result is skipped.
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteRecursive(it) }
        }
        file.delete()
    }

    private fun logDir(s: String) = logger?.d("DirData", s)

    /**
     * @return the cached local config items, one per config name.
     */
    fun loadLocalConfigs(): List<ConfigFileInfo> {
        val localCaches = CopyOnWriteArrayList<ConfigFileInfo>()
        //add DataSource in file. 文件下载的数据源
        getFilesDir().listFiles(MyFileFilter())?.forEach {
            logDir(">> local cached fileConfig is $it")
            // Entries that pass MyFileFilter become type 2 when they are plain files and type 3
            // when they are directories, matching the paths format builds.
            if (it.isFile) {
                addLocalConfig(2, localCaches, it)
            } else {
                addLocalConfig(3, localCaches, it)
            }
        }
        //add DataSource in db.
        context.databaseList()
                .filter { it.matches("^$fileNamePrefix\\S+@\\d+$".toRegex()) }
                .forEach {
                    logDir(">> find local config database is [$it]")
                    // Database names are wrapped in File only to reuse addLocalConfig. The bare
                    // name is what gets parsed and deleted.
                    addLocalConfig(1, localCaches, File(it))
                }
        // addLocalConfig puts a newer version at index 0 without removing the older entry, so the
        // list can hold one name twice. HashSet.add returns true only for the first occurrence, so
        // this filter keeps the front entry, the newest, for each name.
        return HashSet<String>()
                .run { localCaches.filter { add(it.name) } }
    }

    fun addLocalConfig(type: Int, localCaches: MutableList<ConfigFileInfo>, lfile: File) {
        // Strips the naming prefix: database names start with the per-condition prefix, file and
        // directory names with the shorter fixed one. Example: a file named with the fixed prefix
        // then abc@3 leaves abc@3, which splits into name abc and version 3; a non-numeric version
        // parses as 0.
        val name = lfile.name.substring(if (type != 2 && type != 3) fileNamePrefix.length else "Nearx_".length)
        val str = name.split("@")
        val hosName = str.first()
        val hosVersion = str.last().toIntOrNull() ?: 0
        //相同的组件的数据源版本可能多个（比如cloud-config@4、cloud-config@5），只保留版本最高的那个。
        val existsConfig = localCaches.firstOrNull { it.name == hosName }
        when {
            existsConfig == null -> localCaches += ConfigFileInfo(hosName, type, hosVersion)
            // Example: abc@4 then abc@5 arrive. The @4 source is deleted through its formatted
            // path and abc@5 goes to the front. If abc@5 arrived first, the else branch would
            // delete the incoming abc@4 instead.
            existsConfig.version < hosVersion -> {
                File(format(hosName, existsConfig.version, type)).also {
                    when (type) {
                        1 -> context.deleteDatabase(it.name)
                        else -> it.delete()
                    }
                    logDir("delete old data source($type): $it")
                }
                localCaches.add(0, ConfigFileInfo(hosName, type, hosVersion))
            }
            else -> {
                logDir("delete old data source($type): $existsConfig")
                when (type) {
                    1 -> context.deleteDatabase(lfile.name)
                    else -> lfile.delete()
                }
            }
        }
    }

    private class MyFileFilter : FileFilter {
        /**
         * Accepts only the fixed prefix, then letters, digits, underscores or hyphens, then @ and
         * a number. Names with anything after the version number are skipped.
         */
        override fun accept(file: File): Boolean = file.name.matches(namePattern)
    }

    companion object {
        private val namePattern = "^Nearx_[A-Za-z0-9_-]+@\\d+$".toRegex()
    }
}
