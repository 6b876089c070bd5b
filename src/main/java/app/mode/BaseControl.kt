/*
 * Shared base for per-product cloud config controls: subclasses supply the entity classes and a
 * key resolver, and the base builds one configured cloud instance on first use. checkUpdate limits
 * update requests to one per two minutes of elapsed realtime. getProductVersion and updateVersion
 * report and accept versions for this product only. Any member that reads control, release
 * included, builds the instance if it has not been built yet.
 */
package app.mode

import android.os.Build
import android.os.SystemClock
import app.buildinfo.DeviceInfo
import app.buildinfo.MatchConditions
import app.configstate.ConfigCallAdapter
import app.configstate.ConfigUrlHolder
import app.configstate.EntityConverter
import app.device.CloudHelper
import app.env.CloudConfig2
import app.env.CloudEnv2
import app.env.LocalConfigLoadTask
import app.log.LogLevel2 as LogLevel
import app.logger.SdkLogger
import app.mode.enums.BuildMode
import app.request.HttpClient
import app.request.RequestListener
import app.utils.ConfigBundle
import app.utils.logger
import cloud.torbeto.DefaultRetryPolicy
import cloud.torbeto.RetryPolicy
import cloudconfig.api.AreaCode
import cloudconfig.api.CallAdapter
import cloudconfig.api.EntityProvider
import cloudconfig.api.LoggerService
import cloudconfig.api.LoggerServiceImpl
import cloudconfig.api.ResultCallback
import cloudconfig.api.ServiceKeyResolver
import device.stdid.DeviceStdId
import observable.Scheduler
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

internal abstract class BaseControl(
    appId: Long,
    val productId: String,
    val isRelease: Boolean
) {

    /**
     * Built on first access, so checkUpdate, getProductVersion and release all create it if unused.
     * Only BuildMode.TEST selects the test environment; every other value means release.
     */
    private val lazyControl = lazy {
        // These overrides run inside the lazy block, so a subclass sees its own fields here only
        // if it reads control after those fields are initialised.
        val serviceMapper = createServiceMapper()
        val serviceClasses = getServiceClasses()
        val context = DeviceStdId.context
        // Configures the cloud config instance for this product as CloudConfigBootstrap does
        val env = when (DeviceStdId.mode) {
            BuildMode.TEST -> CloudEnv2.TEST
            else -> CloudEnv2.RELEASE
        }
        val logger = SdkLogger(LogLevel.LEVEL_VERBOSE, "NearX.CloudConfig($productId)")
        val deviceInfo = DeviceInfo(context)
        val conditions = MatchConditions(
            CloudHelper.getCurrentProcessName(context) ?: "", "", context.packageName, 30419, "0", "0",
            Build.BRAND, Build.VERSION.SDK_INT, deviceInfo.displayId, Build.MODEL, 0, 0,
            mapOf("C_OS_VERSION" to ConfigBundle.osVersion())
        )
        val adapters = CopyOnWriteArrayList<CallAdapter.Factory?>(listOf(ConfigCallAdapter.FACTORY))
        CloudConfig2(
            context.applicationContext, env, logger, 100, EntityProvider.DefaultFactory.instance,
            EntityConverter.defaultFactory, adapters, CopyOnWriteArrayList(), serviceClasses, productId, "", conditions
        ).apply {
            // Every listed entity class shares this control's resolver, so its keys come from the
            // subclass.
            serviceClasses.forEach { serviceRegistry.serviceFactories[it] = serviceMapper }
            registerService(LoggerService::class.java, LoggerServiceImpl(context.applicationContext, logger))
            registerService(HttpClient::class.java, HttpClient.DEFAULT)
            // A debug environment sends results to its test update URL; any other environment uses
            // the CN area host.
            registerService(ResultCallback::class.java, if (env.isDebug()) ConfigUrlHolder(env.testUpdateUrl()) else AreaCode.CN.areaHost())
            registerService(RetryPolicy::class.java, DefaultRetryPolicy())
            registerService(RequestListener::class.java, FeatureFlagProvider())
            // Loading cached local configs is handed to Scheduler.ioExecutor instead of being run
            // inline.
            Scheduler.ioExecutor.execute(LocalConfigLoadTask(this))
        }
    }
    val control: CloudConfig2 by lazyControl

    protected var lastCheckTime = 0L

    abstract fun getServiceClasses(): List<Class<*>>

    fun checkUpdate() {
        val now = SystemClock.elapsedRealtime()
        // Elapsed realtime is in milliseconds, so 120_000 is two minutes, and abs also accepts a
        // stamp that is ahead of now. With lastCheckTime at 0 on a device booted 90 s ago, the
        // interval is 90000, so the first check is skipped.
        val isTimeToUpdate = if (abs(now - lastCheckTime) > 120_000L) {
            true
        } else {
            false
        }
        logger.log(
            tag = "BaseControl",
            message = "[${productId}] [${this::class.java.simpleName}] checkUpdate lastCheckTime=$lastCheckTime, interval =${abs(now - lastCheckTime)}, isTimeToUpdate=${isTimeToUpdate}"
        )
        if (isTimeToUpdate.not()) return
        // The stamp is set before the request, so even a requestUpdate that throws holds off the
        // next attempt for two minutes.
        lastCheckTime = now
        control.requestUpdate(false)
        logger.log(
            tag = "BaseControl",
            message = "[${productId}] [${this::class.java.simpleName}] checkUpdate productId of [$productId], checkUpdate fail!"
        )
    }

    /** Whether the control has been built (a first check, an upload's versions): reading its version then starts nothing. */
    val built: Boolean get() = lazyControl.isInitialized()

    fun getProductVersion(): Pair<String, Int> {
        // The Pair carries this control's own productId and falls back to version 0 when the
        // instance reports none.
        return control.productVersionInfo.let { Pair(productId, it.second ?: 0) }
    }

    fun updateVersion(productId: String, version: Int) {
        // Ids from other products are ignored, so one id and version can be offered to every
        // control.
        if (this.productId == productId) {
            control.onNewVersion(version)
        }
    }

    abstract fun createServiceMapper(): ServiceKeyResolver

    open fun release() {
        // Drops the instance's cached providers and stops it hearing network changes
        control.release()
    }
}
