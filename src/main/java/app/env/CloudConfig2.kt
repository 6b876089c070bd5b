/*
 * Holds one cloud-config client for a product. It keeps registered listener services by class
 * name, fetches config updates through its ConfigCenter and caches one EntityProvider per config
 * id. Update requests go through requestUpdate or onNewVersion into checkUpdate, which gathers the
 * uncached config ids, checks connectivity and submits them to the ConfigCenter's manager, setting
 * lastUpdateTime on success. Providers come from getOrCreateProvider, which may start
 * checkConfigUpdate for a config not yet final once ready is set, and wires file-change callbacks.
 * Network requests depend on an enabled RequestListener registered through registerService.
 */
package app.env

import android.content.Context
import android.net.ConnectivityManager
import app.buildinfo.BuildKey
import app.buildinfo.MatchConditions
import app.cloudconfig.CloudConfigManager
import app.cloudconfig.ConfigCenter
import app.cloudconfig.ConfigDataSource
import app.configstate.EntityConverter
import app.configstate.FileChangeDispatcher
import app.configstate.FileChangeHandler
import app.configstate.FileConfigProvider
import app.configstate.FileEntityProvider
import app.request.RequestListener
import cloud.torbeto.RetryPolicy
import provider.AssetConfigSource
import checkupdate.ConfigEntry
import checkupdate.endsWithOne
import checkupdate.isFinal
import cloud.torranor.service.CloudServiceFactory
import cloudconfig.api.CallAdapter
import cloudconfig.api.ConfigChangeListener
import cloudconfig.api.ConfigUpdateListener
import cloudconfig.api.EntityProvider
import cloudconfig.api.ErrorListener
import cloudconfig.api.Converter
import cloudconfig.api.ServiceInterceptor
import app.logger.SdkLogger
import network.NetworkStateReceiver
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The init block copies the constructor parameters into fields. configManager and configCenter are
 * built from productName, environment and cloudEnvironment during construction, and configCenter
 * is given this instance and configManager.
 */
class CloudConfig2(
    val context: Context,
    private val appConfig: CloudEnv2,
    val logger: SdkLogger,
    cloudEnvironment: Int,
    providerFactory: EntityProvider.ProviderFactory<*>,
    converterFactory: Converter.Factory,
    callAdapterFactories: CopyOnWriteArrayList<CallAdapter.Factory?>,
    serviceInterceptors: List<ServiceInterceptor>,
    serviceClasses: List<Class<*>>,
    productName: String,
    productKey: String,
    environment: MatchConditions
) : ErrorListener, ConfigUpdateListener {
    internal val providerFactory: EntityProvider.ProviderFactory<*>
    private val converterFactory: Converter.Factory
    internal val callAdapterFactories: CopyOnWriteArrayList<CallAdapter.Factory?>
    private val serviceInterceptors: List<ServiceInterceptor>
    val configClasses: List<Class<*>>
    private val productName: String
    private val environment: MatchConditions

    init {
        this.providerFactory = providerFactory
        this.converterFactory = converterFactory
        this.callAdapterFactories = callAdapterFactories
        this.serviceInterceptors = serviceInterceptors
        this.configClasses = serviceClasses
        this.productName = productName
        this.environment = environment
    }

    val debugMode: Boolean = false
    val testMode: Boolean = false

    internal val converters: List<Converter.Factory?> =
        listOf<Converter.Factory?>(EntityConverter.entityFactory)

    /**
     * serviceRegistry backs cloudService, resolve and getServiceVersion. Its lazyMethodFactory
     * feeds the file-change callbacks set up in getOrCreateProvider.
     */
    internal val serviceRegistry = CloudServiceFactory(this)
    /**
     * Registered services are keyed by Class.getName(). Registering a second service under the
     * same class replaces the first.
     */
    private val serviceMap = lazy { ConcurrentHashMap<String, Any?>() }
    /**
     * Holds one provider per config id. A null stored here is returned as it is, because
     * getOrCreateProvider tests containsKey rather than the value. release empties this map.
     */
    private val providerCache = ConcurrentHashMap<String, EntityProvider<*>?>()
    val configManager: CloudConfigManager =
        CloudConfigManager(context, appConfig, productName, productKey, environment.toString(), logger)
    val configCenter: ConfigCenter =
        ConfigCenter(this, productName, cloudEnvironment, this.configManager, environment)
    /**
     * Millisecond time of the last successful checkUpdate submission, or 0 before any. With 0, the
     * first requestUpdate is not held back by its window and onNewVersion's 90 s test passes.
     */
    var lastUpdateTime: Long = 0
    /** Set once the local configs are loaded; until then no update is fetched. */
    val ready = AtomicBoolean(false)

    /** Configs are handed out only after the first network check when true. */
    val fireUntilFetched: Boolean = false

    /** The network-state receiver is registered only for enabled instances. */
    val enabled: Boolean = true

    /** Configs shipped in the app's assets, copied before the first check. */
    val localConfigs: List<AssetConfigSource> = emptyList()

    val apiEnv: CloudEnv2 get() = appConfig
    val env: CloudEnv2 get() = appConfig
    val dataProviders: EntityProvider.ProviderFactory<*> get() = providerFactory
    val adaptFactories: CopyOnWriteArrayList<CallAdapter.Factory?> get() = callAdapterFactories

    /** The parameters of this instance: product and match conditions. */
    val requestParams: Map<String, String> get() = environment.toMap() + ("product_id" to productName)

    /** Whether a network check follows the local load: only with a listener that allows requests. */
    fun needsCheckUpdate(): Boolean = getService(RequestListener::class.java) != null

    fun resolve(service: Class<*>): Pair<String, Int> = serviceRegistry.resolve(service)

    fun <T> getPolicy(serviceClass: Class<T>): T? = getService(serviceClass)

    /** The config service for T, built once. */
    inline fun <reified T : Any> cloudService(): T = cloudService(T::class.java)

    fun <T : Any> cloudService(service: Class<T>): T = serviceRegistry.create(service)

    fun describe(): String = "CloudConfig(product=$productName, env=$appConfig)"

    /**
     * The message goes into the configId slot of onError, so a registered ErrorListener receives
     * it as the config id. Without an ErrorListener it is dropped.
     */
    fun reportError(message: String, e: Throwable?) = onError(message, e)

    /** Keeps the figures of a config task; they stay on the device, in the log. */
    fun saveConfigs(context: Context, params: Map<String, String>) {
        logger.debug("Statistics", "config task: $params")
    }

    /**
     * 注册一个现有的服务对象实例到客户端
     *
     * @param <T>         服务类型
     * @param serviceClass 服务的Class对象，用于类型安全的注册
     * @param service      要注册的服务实例对象，为null时不注册
     * @throws IllegalArgumentException 当service不是serviceClass的实例时抛出
     * @see .getService 根据serviceClass获取服务实例
     */
    fun <T> registerService(serviceClass: Class<T>, service: T?) {
        // A null service is ignored, and any earlier registration for that class stays in place.
        if (service != null) {
            if (!serviceClass.isInstance(service)) {
                throw IllegalArgumentException("make sure you have correct service, current " + service + " is not instance of " + serviceClass)
            }
            // A service is found later only by the exact class it was registered under, not by a
            // supertype or subtype.
            val key = serviceClass.getName()
            @Suppress("UNCHECKED_CAST")
            (serviceMap.value as MutableMap<String, Any?>).put(key, service)
        }
    }

    fun getConfigEntity(configId: String): ConfigEntry {
        // getOrCreateProvider relies on this entry, reading and setting its version and state.
        return configCenter.stateHolder.getOrCreateTrace(configId)
    }

    val productVersionInfo: Pair<String?, Int?>
        /**
         * 获取当前产品的版本信息
         * @return Pair<String, Int> 包含产品名称和版本号的Pair对象
         * - first: 产品名称
         * - second: 版本号（如果未找到则返回 0）
         *
         * @see .getServiceVersion 获取服务版本信息
         */
        get() {
            val productName = this.productName
            // Reads the version from configManager's preferences under "ProductVersion", or 0 when
            // absent. onNewVersion compares announced versions against this value.
            val version: Int = configManager.getPrefs().getInt("ProductVersion", 0)
            return Pair<String?, Int?>(productName, version)
        }

    /**
     * Checking also fires onEvent on the registered RequestListener. Without a listener, or with
     * one that is not enabled, update requests are never sent.
     */
    fun isStatsEnabled(): Boolean {
        // Every call fires onEvent on an enabled listener. requestUpdate and checkConfigUpdate
        // each call this method, so each of their calls counts as an event.
        val listener = this.getService(RequestListener::class.java)
        if (listener != null && listener.isEnabled()) {
            listener.onEvent()
            return true
        }
        return false
    }

    /**
     * 请求SDK更新配置版本
     * 距上次请求不足 120 秒且 ignoreTime 为 false 时不会再次请求
     *
     * @see .getServiceVersion
     */
    fun requestUpdate(ignoreTime: Boolean): Boolean {
        var needSubmit = true
        if (isStatsEnabled()) {
            // Example: with lastUpdateTime 100 000 ms ago, 100 000 <= 120 000, so the request is
            // skipped and false is returned. At 130 000 ms it goes on to checkUpdate. Without an
            // enabled listener, false is returned before the time is even compared.
            if ((System.currentTimeMillis() - lastUpdateTime) <= (2 * 60 * 1000) && !ignoreTime) {
                needSubmit = false
                logger.info(
                    "Update($productName)",
                    "you has already requested in last 120 seconds [Gateway version checker] from CheckUpdate",
                    null
                )
            }
            if (needSubmit) {
                return checkUpdate(this)
            }
        }
        return false
    }

    /**
     * A gateway announced this product's version: one newer than the stored version is fetched,
     * unless an update ran in the last 90 s (the gateway's own limit, in place of requestUpdate's 120 s).
     */
    @Synchronized
    fun onNewVersion(version: Int) {
        logger.info("CloudConfig", "notify Update :productId $productName, new version $version", null)
        // Example: stored ProductVersion 5, announced 6, last update 95 s ago. Since 95 000 > 90
        // 000 and 6 > 5, requestUpdate(true) runs and skips the 120 s window, though it still
        // needs an enabled RequestListener. @Synchronized serialises announcements on this
        // instance.
        if (System.currentTimeMillis() - lastUpdateTime > 90_000L && version > (productVersionInfo.second ?: 0)) {
            requestUpdate(true)
        }
    }

    /** Drops the cached providers and stops hearing network changes. */
    fun release() {
        // After this, the next getOrCreateProvider for a config id builds and wires a new
        // provider.
        providerCache.clear()
        NetworkStateReceiver.removeReceiver(this)
    }

    fun nextCallAdapter(type: Type, annotations: Array<Annotation>): CallAdapter<*, *> {
        // The search starts after the first null entry. Example: [A, null, B, C] gives start 2 and
        // tries B, then C. With no null, indexOf returns -1 and every factory from index 0 is
        // tried. Entries after the first null are dereferenced with !!, so they must not be null.
        val start = callAdapterFactories.indexOf(null) + 1
        val count: Int = callAdapterFactories.size
        for (i in start..<count) {
            val adapter = callAdapterFactories.get(i)!!.get(type, annotations, this)
            if (adapter != null) {
                return adapter
            }
        }

        // Reached only when every tried factory returned null. The message lists the class names
        // of those same factories.
        val builder = StringBuilder("Could not locate call adapter for ")
            .append(type)
            .append(".\n")
        builder.append("  Tried:")
        for (i in start..<callAdapterFactories.size) {
            builder.append("\n   * ").append(callAdapterFactories.get(i)!!.javaClass.getName())
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * 用于获取最新配置：本地尚无该配置且没有对应的进行中任务时，提交该 configId 的更新请求
     */
    fun checkConfigUpdate(configId: String) {
        if (!ready.get()) return
        val dataSource = this.configCenter
        val context = this.context
        val isNetPermit = isStatsEnabled()
        // Only a config with no stored version, 0 or below, is fetched here. Otherwise the method
        // returns without doing anything.
        val appVersion = dataSource.dirConfig.getStoredVersion(configId)
        if (appVersion <= 0) {
            val manager = dataSource.getManager()
            // A config already being checked or downloaded is not submitted again.
            val configTask = if (manager != null &&
                (manager.checkingConfigs.contains(configId) || manager.pendingConfigs.contains(configId))) configId else null
            if (configTask == null) {
                // Without network permission, the failure is reported to the state holder for this
                // config with code -4 and nothing is submitted.
                if (!isNetPermit) {
                    val exception = IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                    dataSource.stateHolder.onConfigLoadFailed(0, configId, -4, exception)
                    return
                }
                // The method returns silently when getManager gives null or when the config is
                // already checking or pending.
                val updateManager = dataSource.getManager()
                if (updateManager != null) {
                    updateManager.submitTask(context, listOf<String>(configId))
                    return
                }
            }
        }
    }

    override fun onError(configId: String?, throwable: Throwable?) {
        // Forwarded only when an ErrorListener is registered; otherwise nothing happens.
        // onConfigUpdate does the same with ConfigChangeListener.
        val service = this.getService(ErrorListener::class.java)
        service?.onError(configId, throwable)
    }

    override fun onConfigUpdate(context: Context, bundle: MutableMap<String?, ConfigEntry?>?) {
        val service = this.getService(ConfigChangeListener::class.java)
        service?.onConfigChanged(context, bundle)
    }

    fun getServiceVersion(service: Class<*>): Pair<String?, Int?> {
        return serviceRegistry.resolve(service)
    }

    // 获取指定类型的服务实例
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(serviceClass: Class<T>): T? {
        // Returns null when nothing is registered under that class name. The cast is unchecked,
        // but registerService has already checked isInstance.
        return (serviceMap.value as Map<*, *>).get(serviceClass.getName()) as T?
    }

    class ClientRegistry {
        /**
         * Every ClientRegistry returns the companion's single lazy map, so all callers share the
         * same instances map.
         */
        fun getClientMap(): ConcurrentHashMap<BuildKey, WeakReference<CloudConfig2>> {
            return clientsLazy.value
        }
    }

    companion object {
        @JvmStatic
        fun logMessage(cloud: CloudConfig2, message: String) {
            cloud.logger.info("CloudConfig", message, null)
        }

        val registry = ClientRegistry()

        /** The instances built so far, by their build key. */
        @JvmStatic
        fun instances(): ConcurrentHashMap<BuildKey, WeakReference<CloudConfig2>> = registry.getClientMap()

        /** A cached instance is reused as it is; a differing setting is only logged. */
        @JvmStatic
        fun reportConflict(cloud: CloudConfig2, message: String) {
            cloud.logger.warn("CloudConfig", message)
        }

        @JvmStatic
        fun checkUpdating(client: CloudConfig2): Boolean = checkUpdate(client)

        @JvmStatic
        fun checkUpdate(client: CloudConfig2): Boolean {
            val items: CopyOnWriteArrayList<String> =
                CopyOnWriteArrayList<String>()
            val dataSource = client.configCenter
            val context: Context = client.context

            // items is empty here, so configKeys holds only the uncached config ids from the state
            // holder.
            val configKeys = items + dataSource.stateHolder.listUncachedConfigIds()
            var networkAvailable: Boolean
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
                val activeNetwork = connectivityManager.getActiveNetworkInfo()
                // The network counts as usable only once it is connected. Any failure
                // while checking counts as offline.
                networkAvailable =
                    (activeNetwork != null) && activeNetwork.isConnected()
            } catch (e: Exception) {
                SdkLogger.logger?.error("Utils", "isConnectNet", e, arrayOf<Any>())
                networkAvailable = false
            }
            dataSource.log("正在请求更新 方法：checkUpdate" + "  网路状态 ： " + networkAvailable + "   ", "DataSource")

            var success = false
            // Example: ids [a, b, a], connected, manager present: submitTask gets [a, b],
            // lastUpdateTime is set and true is returned. An empty list, no connection or no
            // manager returns false and leaves lastUpdateTime unchanged.
            if (!configKeys.isEmpty() && networkAvailable) {
                val manager: ConfigDataSource? = dataSource.getManager()
                if ((manager != null)) {
                    manager.submitTask(context, configKeys.distinct())
                    success = true
                }
            }

            if (success) client.lastUpdateTime = System.currentTimeMillis()
            return success
        }

        private val clientsLazy =
            lazy { ConcurrentHashMap<BuildKey, WeakReference<CloudConfig2>>() }

        @JvmStatic
        fun getOrCreateProvider(
            client: CloudConfig2,
            configId: String,
            requiredVersion: Int
        ): EntityProvider<*>? {
            var localProvider: EntityProvider<*>?
            if (client.providerCache.containsKey(configId)) {
                localProvider = client.providerCache.get(configId)
            } else {
                val configEntity = client.getConfigEntity(configId)
                // A fresh entry with version 0 takes requiredVersion. An entry that already has a
                // version keeps it.
                if (configEntity.version == 0) {
                    configEntity.version = requiredVersion
                }

                // An update check starts only after ready is set, and only for an entry whose
                // state is not final and is below 10.
                if (client.ready.get() && !configEntity.state.isFinal && configEntity.state < 10) {
                    client.checkConfigUpdate(configId)
                }

                localProvider = client.providerFactory.create(client.context, configEntity)
                // The ConfigTraceCallback observer ties the entry to this provider, client,
                // requiredVersion and configId.
                configEntity.addObserver(ConfigTraceCallback(localProvider, configEntity, client, requiredVersion, configId))

                val methodFactory = client.serviceRegistry.lazyMethodFactory.value
                if (localProvider is FileConfigProvider) {
                    val fileChangeHandler = FileChangeHandler(methodFactory)
                    if (localProvider.listener != fileChangeHandler) {
                        localProvider.listener = fileChangeHandler
                        // If the provider is already final or endsWithOne when the handler is set,
                        // it is notified right away with its current content.
                        if (localProvider.trace.state.isFinal || localProvider.trace.state.endsWithOne()) {
                            localProvider.notifyListener()
                        }
                    }
                }

                if (localProvider is FileEntityProvider) {
                    val fileEntityChangeDispatcher = FileChangeDispatcher(methodFactory)
                    if (localProvider.onFileChanged != fileEntityChangeDispatcher) {
                        localProvider.onFileChanged = fileEntityChangeDispatcher
                        // The same rule applies to a FileEntityProvider: the dispatcher is invoked
                        // at once with the config id and file.
                        if (localProvider.trace.state.isFinal || localProvider.trace.state.endsWithOne()) {
                            val onFileChanged = localProvider.onFileChanged
                            onFileChanged?.invoke(localProvider.configId, localProvider.file)
                        }
                    }
                }
                // Cached only after wiring, so later calls return this provider without adding
                // another observer or listener.
                client.providerCache.put(configId, localProvider)
            }
            return localProvider
        }
    }
}
