/*
 * parse reads the app's own meta-data bundle and passes each key whose string value equals
 * MODULE_VALUE to parseModule. parseModule loads that class by name, builds it through its
 * no-argument constructor and checks that it is a ConfigModule. A missing package or bundle gives
 * an empty list. Any failure inside parseModule is thrown to parse's caller, so one bad entry
 * stops the whole parse.
 */
package com.renlano.base.arms

import android.content.Context
import android.content.pm.PackageManager

import com.renlano.base.utils.DebugUtil

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data，
 * 把值为 [MODULE_VALUE] 的条目按其名称（类的全名）实例化为 [ConfigModule]
 */
class ManifestParser(private val context: Context) {

    fun parse(): List<ConfigModule> {
        val modules = ArrayList<ConfigModule>()
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA)
            // A package with no meta-data gives the empty list, not an error.
            val metaData = appInfo.metaData ?: return modules
            for (key in metaData.keySet()) {
                // getString returns null for values that are not strings, so such entries are
                // skipped; modules are added in keySet's iteration order.
                if (MODULE_VALUE == metaData.getString(key)) {
                    modules.add(parseModule(key))
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            DebugUtil.e(TAG, "Unable to find metadata to parse ConfigModule", e)
        }
        return modules
    }

    private fun parseModule(className: String): ConfigModule {
        val clazz = try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find ConfigModule implementation", e)
        }
        val module = try {
            // Needs a no-argument constructor. A missing or inaccessible one, or one that throws,
            // raises a ReflectiveOperationException, which is wrapped here.
            clazz.getDeclaredConstructor().newInstance()
        } catch (e: ReflectiveOperationException) {
            throw RuntimeException("Unable to instantiate ConfigModule implementation for $clazz", e)
        }
        // A class that loads and instantiates but does not implement ConfigModule is rejected
        // here.
        if (module !is ConfigModule) {
            throw RuntimeException("Expected instanceof ConfigModule, but found: $module")
        }
        return module
    }

    companion object {
        private const val TAG = "ManifestParser"
        const val MODULE_VALUE = "ConfigModule"
    }
}
