/*
 * Builds or reuses a cloud-config client on demand and uses it to fetch the recorder config once.
 * `initCloudConfig` reads `lazyInstance`, which runs `CloudConfigFactory` on first use. It then
 * chains the recorder-config request on the io scheduler, parsing in `RecorderConfigLoader` and
 * delivery to `ConfigChangeSubscriber` on main. The factory looks up a weakly held instance under
 * a `BuildKey`. A live cached instance is checked against this call's settings, with conflicts
 * reported, and returned. Otherwise a new instance is built from device and package data, cached,
 * given its services and queued for a local config load.
 */
package app.cloudconfig3

import android.os.Build
import app.env.CloudConfig2 as CloudConfig
import app.env.CloudEnv2 as CloudEnv
import app.env.LocalConfigLoadTask
import com.renlano.base.BaseApplication
import com.renlano.base.utils.OS12FeatureUtil
import cloudconfig.api.AreaCode
import cloudconfig.api.CallAdapter
import cloudconfig.api.ConfigService
import cloudconfig.api.EntityProvider
import cloudconfig.api.LoggerService
import cloudconfig.api.LoggerServiceImpl
import cloudconfig.api.ResultCallback
import cloudconfig.api.ServiceKeyResolver
import app.configstate.ConfigCallAdapter
import app.configstate.ConfigUrlHolder
import app.configstate.EntityConverter
import app.buildinfo.BuildKey
import app.buildinfo.DeviceInfo
import app.buildinfo.MatchConditions
import app.log.LogLevel2 as LogLevel
import app.logger.SdkLogger
import app.request.HttpClient as RequestClient
import cloudconfig.api.ServiceInterceptor as RequestInterceptor
import app.request.RequestListener
import observable.Scheduler
import app.device.CloudHelper
import propkeys.PropertyNames
import cloud.torbeto.DefaultRetryPolicy
import cloud.torbeto.RetryPolicy
import platform.sysprops.SystemPropertiesReader
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object CloudConfigBootstrap {
    /**
     * `CloudConfigFactory` runs on the first read of `value` and its result is kept for later
     * reads; NONE mode puts no locking around that first read.
     */
    private val lazyInstance = lazy(LazyThreadSafetyMode.NONE, CloudConfigFactory)
    /**
     * Set only after a subscription is made, so a call made while the feature gate is off leaves
     * it false and a later call checks the gate again.
     */
    private var initialized = false

    /**
     * Defaults to true and is overwritten by `RecorderConfigLoader` with the parsed flag; a failed
     * parse leaves the previous value in place.
     */
    internal var supportWpsExport = true

    fun initCloudConfig() {
        if (!OS12FeatureUtil.isSuperSoundRecorderEpicEffective() || initialized) {
            return
        }
        // The request and the file parsing run on the io scheduler; `observeOn` moves only the
        // final Boolean to main for `ConfigChangeSubscriber`.
        lazyInstance.value.cloudService<ConfigService>().getRecorderConfig()
            .subscribeOn(Scheduler.io)
            .map(RecorderConfigLoader)
            .observeOn(Scheduler.main)
            .subscribe(ConfigChangeSubscriber, null)
        // Set once the subscription is made, not when the config arrives, so a failed load is not
        // retried by later calls.
        initialized = true
    }

    private object CloudConfigFactory : () -> CloudConfig {
        /**
         * Returns the cached instance for the same key while it is still reachable, and otherwise
         * builds, caches and wires up a new one.
         */
        override fun invoke(): CloudConfig {
            val apiEnv = CloudEnv.RELEASE
            val logLvl = LogLevel.LEVEL_ERROR
            val areaCode = AreaCode.CN
            val interceptors = CopyOnWriteArrayList<RequestInterceptor>()
            val keyResolver = ServiceKeyResolver.DefaultNameResolver
            val dpFactory = EntityProvider.DefaultFactory.instance
            val entityConverterFactory = EntityConverter.defaultFactory
            val adaptFactories = CopyOnWriteArrayList<CallAdapter.Factory?>()
            adaptFactories.add(ConfigCallAdapter.FACTORY)
            val dataAdapterFactories = CopyOnWriteArrayList<Class<*>>()
            val builderConfig = ConcurrentHashMap<String, String>()
            val client = RequestClient.DEFAULT
            val iNetworkCallback = RequestListener.RequestListeners.noOp

            // With RELEASE, `isDebug()` is false, so the level stays `LEVEL_ERROR`.
            val logLevel: LogLevel = if (apiEnv.isDebug()) {
                LogLevel.LEVEL_VERBOSE
            } else {
                logLvl
            }

            val context = BaseApplication.getAppContext()

            val cloudProductId = "YOUR_PRODUCT_ID"
            // Throws before any instance is looked up or created, so a blank id never reaches the
            // cache.
            if (cloudProductId.isBlank()) {
                throw IllegalArgumentException("ensure you have set correct product id before use configs!")
            }

            // In a release env the tag ends in ".R", and in a debug env it ends in ".D".
            val logTag = "NearX.CloudConfig($cloudProductId)." +
                    (if (apiEnv.isDebug()) "D" else "R")

            val logger = SdkLogger(logLevel, logTag)

            // Assigned before the cached and new-instance paths below, so their
            // `SdkLogger.logger?` error calls go through this logger.
            SdkLogger.logger = logger

            // A debug env uses its test update URL and otherwise the host for `areaCode`; a null
            // holder means no `ResultCallback` gets registered further down.
            val urlHolder: ConfigUrlHolder? = when {
                apiEnv.isDebug() -> {
                    ConfigUrlHolder(apiEnv.testUpdateUrl())
                }
                else -> {
                    areaCode.areaHost()
                }
            }

            val extraTag = 0.toString()
            // This key is the lookup into the instance cache, so a second build with equal fields
            // finds the earlier instance.
            val cloudInstanceKey = BuildKey(
                cloudProductId,
                "0",
                "0",
                "",
                extraTag,
                builderConfig
            )

            val cloudInstanceCache = CloudConfig
            // `get()` is null once the weakly held instance has been collected, which sends the
            // lookup to the build branch and replaces the entry.
            val instance = cloudInstanceCache.instances()[cloudInstanceKey]?.get()

            return if (cloudInstanceCache.instances()[cloudInstanceKey] != null && instance != null) {
                val cloudInstance = instance
                // Each conflict check only reports a mismatch; the cached instance is returned
                // unchanged either way.
                if (apiEnv.ordinal != cloudInstance.apiEnv.ordinal) {
                    CloudConfig.reportConflict(
                        cloudInstance,
                        "you have set different apiEnv with same cloudInstance[$cloudProductId], current env is ${cloudInstance.apiEnv}",
                    )
                }

                val registeredClient = cloudInstance.getService(
                    RequestClient::class.java
                )
                // The registered client is compared with `RequestClient.DEFAULT` by equality, so
                // any other client registered on the cached instance triggers a report.
                if (client != registeredClient) {
                    CloudConfig.reportConflict(
                        cloudInstance,
                        "you have reset httpClient with cloudInstance[$cloudProductId]"
                    )
                }

                val registeredCallback = cloudInstance.getService(
                    RequestListener::class.java
                )
                if (iNetworkCallback != registeredCallback) {
                    CloudConfig.reportConflict(
                        cloudInstance,
                        "you have reset INetworkCallback with cloudInstance[$cloudProductId]"
                    )
                }

                if (dpFactory != cloudInstance.dataProviders) {
                    CloudConfig.reportConflict(
                        cloudInstance,
                        "you have set different dataProviderFactory with same cloudInstance[$cloudProductId].."
                    )
                }
                if (entityConverterFactory != cloudInstance.dataProviders) {
                    CloudConfig.reportConflict(
                        cloudInstance,
                        "you have set different entityConverterFactory with same cloudInstance[$cloudProductId].."
                    )
                }

                if (adaptFactories != cloudInstance.adaptFactories) {
                    CloudConfig.reportConflict(
                        cloudInstance,
                        "you have set different entityAdaptFactories with same cloudInstance[$cloudProductId].."
                    )
                }

                keyResolver == keyResolver

                // Logged through the cached instance's own logger, not the one built in this call.
                cloudInstance.logger.info("CloudConfig", "use cached cloudConfig Instance...")
                cloudInstance
            } else {
                val applicationContext = context.applicationContext
                val deviceInfo = DeviceInfo(context)
                // A process name that cannot be resolved becomes an empty string rather than null.
                val processName = CloudHelper.getCurrentProcessName(context) ?: ""
                // Any failure is logged and replaced by "0", so instance creation continues.
                val packageName: String = try {
                    val info = context.packageManager.getPackageInfo(context.packageName, 0)
                    info.packageName
                } catch (e: Throwable) {
                    SdkLogger.logger?.error("b", "getPackageName:$e", null, emptyArray<Any>())
                    "0"
                }
                val versionCode = deviceInfo.versionCode
                val displayId = deviceInfo.displayId
                val region = "".trim().toUpperCase()
                val builderMap = builderConfig.toMap()
                val propertyKey = PropertyNames.propertyKey
                // Boolean system property read through reflection, 0 when it cannot be read
                val propertiesClass = SystemPropertiesReader.systemPropertiesClass
                val systemFlag = if (propertiesClass != null) {
                    try {
                        val method = propertiesClass.getMethod(
                            "getBoolean",
                            String::class.java,
                            Boolean::class.javaPrimitiveType
                        )
                        // The receiver is null because `getBoolean` is static, and false is the
                        // default when the property is unset.
                        val result = method?.invoke(null, propertyKey, false) as Boolean
                        if (result) 1 else 0
                    } catch (e: Throwable) {
                        SdkLogger.logger?.error("SysteProperty", "SystemProperties_get", e, emptyArray<Any>())
                        0
                    }
                } else {
                    0
                }
                // Gathers process, package, build and device fields together with the flag above
                // into the conditions handed to the new instance.
                val matchConditions = MatchConditions(
                    processName,
                    region,
                    packageName,
                    versionCode,
                    "0",
                    "0",
                    Build.BRAND,
                    Build.VERSION.SDK_INT,
                    displayId,
                    Build.MODEL,
                    0 % 10000,
                    systemFlag,
                    builderMap
                )
                matchConditions.context = context.applicationContext
                val newInstance =
                    CloudConfig(
                        applicationContext,
                        apiEnv,
                        logger,
                        100,
                        dpFactory,
                        entityConverterFactory,
                        adaptFactories,
                        interceptors,
                        dataAdapterFactories,
                        cloudProductId,
                        "",
                        matchConditions
                    )
                // Only a weak reference is cached, so the cache on its own does not keep the
                // instance alive; `lazyInstance` holds the strong reference.
                cloudInstanceCache.instances()[cloudInstanceKey] =
                    WeakReference<CloudConfig>(newInstance)
                // Services are registered after caching but before the callback and the load task,
                // so both can see them.
                newInstance.registerService(
                    LoggerService::class.java,
                    LoggerServiceImpl(context.applicationContext, logger)
                )
                newInstance.registerService(RequestClient::class.java, client)
                if (urlHolder != null) {
                    newInstance.registerService(ResultCallback::class.java, urlHolder)
                }
                newInstance.registerService(RetryPolicy::class.java, DefaultRetryPolicy())
                newInstance.registerService(RequestListener::class.java, iNetworkCallback)
                // When `urlHolder` was registered, this returns it, and it is told about the new
                // instance.
                val resultCallback =
                    newInstance.getService<ResultCallback>(ResultCallback::class.java)
                if (resultCallback != null) {
                    resultCallback.onResult(newInstance)
                }
                // Queued after every registration, so the local load runs with the logger, client,
                // retry policy and listener already in place.
                Scheduler.ioExecutor.execute(LocalConfigLoadTask(newInstance))
                newInstance
            }
        }
    }
}
