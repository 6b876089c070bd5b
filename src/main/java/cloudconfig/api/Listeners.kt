package cloudconfig.api

import android.content.Context
import app.env.CloudConfig2
import checkupdate.ConfigData
import checkupdate.ConfigEntry
import java.io.File

/** Hears errors of a config instance. */
interface ErrorListener {
    fun onError(configId: String?, throwable: Throwable?)
}

/** Hears that configs were updated. */
interface ConfigUpdateListener {
    fun onConfigUpdate(context: Context, bundle: MutableMap<String?, ConfigEntry?>?)
}

/** The app's listener for changed configs, registered as a service. */
interface ConfigChangeListener {
    fun onConfigChanged(context: Context, bundle: MutableMap<String?, ConfigEntry?>?)
}

/** A request interceptor the app may add to a config instance. */
interface ServiceInterceptor

/** Hears each step of each config's life: checked, loading, updated, cached, failed. */
interface StateListener {
    fun onConfigUpdated(configType: Int, configId: String, configVersion: Int, jsonConfig: String)
    fun onConfigVersionChecking(configType: String)
    fun onConfigLoading(configType: Int, configId: String, progress: Int)
    fun onConfigBuild(configList: List<String>)
    fun onConfigCached(configList: List<ConfigData>)
    fun onHardCodeLoaded(configList: List<ConfigData>)
    fun onConfigLoadFailed(configType: Int, configId: String, errorCode: Int, message: Throwable)
}

/** Gives the check-update url of an instance; told when the instance is built. */
interface ResultCallback {
    fun onResult(config: CloudConfig2)
    fun getUrl(): String
}

/** The app's config service: the recorder's config file, as it arrives. */
interface ConfigService {
    fun getRecorderConfig(): observable.Observable<File>
}

/** The logger service registered on an instance. */
interface LoggerService

class LoggerServiceImpl(val context: Context, val logger: app.logger.SdkLogger) : LoggerService
