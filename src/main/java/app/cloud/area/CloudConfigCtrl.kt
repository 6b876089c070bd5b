/*
 * Builds, caches and runs a per-product cloud configuration controller that loads local configs,
 * checks a remote gateway for updates and hands out data providers for config modules.
 * Builder.build either returns a live cached instance for the same product and device key or
 * creates one, registers its services and starts init on a background thread. init wires the
 * network receiver and retry policy, then loads configs through ConfigManager, whose callback
 * marks the controller initialized and may trigger a first update. Update requests go through
 * scheduleUpdate, which sends them at once or posts one delayed message on a dedicated handler
 * thread. lastUpdateTime, set only when a key update is actually submitted, throttles later
 * checks.
 */
package app.cloud.area

import app.observable.Scheduler
import androidx.lifecycle.x_2
import app.cache.proxy.ProxyManager
import c7.ConnectivityReceiver
import com.heytap.common.LogLevel
import n5.Logger2
import cloud.torranor.AnalyticsReporter
import cloud.torranor.AnalyticsTracker
import cloud.torranor.ByteSource
import cloud.torranor.CallAdapter
import cloud.torranor.ConfigParserSet
import cloud.torranor.DataProvider
import cloud.torranor.EmptyAnalyticsReporter
import cloud.torranor.Endpoint
import cloud.torranor.EntityConverter
import cloud.torranor.ErrorReporter
import cloud.torranor.Region
import app.dbutil.ConfigBuilder
import app.dbutil.ConfigStatus
import app.dbutil.ConfigTrace
import app.device.CloudHelper
import android.sysprop.SystemProperties2
import g7.EnvironmentInfo
import g7.NetworkCallback
import httpdns.retry.RetryPolicy
import httpdns.retry.DefaultRetryPolicy
import e7.NetworkMonitor
import app.configsync.ConfigManager
import app.configsync.ConfigStore
import app.configsync.DelayConfig
import app.compat.getCurrentProcessName
import wn.safeContext
import app.buildinfo2.ApkBuildInfo
import app.buildinfo2.BuildKey
import app.buildinfo2.MatchConditions
import app.buildinfo2.NetworkStatus
import cloud.pritatec.ConfigCallAdapter
import cloud.pritatec.ConfigUrlSource
import cloud.pritatec.EntityAdapterFactory
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.lang.annotation.Annotation
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class CloudConfigCtrl(
    private val context: Context,
    private val apiEnv: BuildEnv,
    private val logger: Logger2,
    retryLimit: Int,
    private val dataProviderFactory: DataProvider.Factory<*>,
    private val entityConverterFactory: EntityConverter.Factory,
    private val callAdapterFactories: List<CallAdapter.Factory>,
    private val localConfigs: List<ByteSource>,
    private val configParsers: List<Class<*>>,
    val productId: String,
    deviceInfoName: String,
    private val deviceInfo: MatchConditions,
    channelName: String,
    private var useLocalCache: Boolean,
    private var isDefaultInterval: Boolean
) : ErrorReporter, AnalyticsTracker {
    /**
     * Set by registerNetworkReceiver during init; stays null until then.
     */
    private var connectivityReceiver: ConnectivityReceiver? = null
    private val interceptors = listOf(ConfigCallAdapter.DEFAULT)
    private val configParserRegistry = ProxyManager(this)
    /**
     * Service registry keyed by the fully qualified class name, filled by registerService and read
     * by getService.
     */
    private val serviceLocator: x_2 = x_2(1)
    /**
     * Cache of the most recent provider per moduleId, returned by getProvider when a call does not
     * set location.
     */
    private val configProviders = ConcurrentHashMap<String, DataProvider<*>>()
    private val configStorage: ConfigStore = ConfigStore(
        context,
        apiEnv,
        productId,
        deviceInfoName,
        deviceInfo.toString(),
        logger,
        channelName
    )
    private val configManager: ConfigManager = ConfigManager(
        this,
        productId,
        retryLimit,
        configStorage,
        deviceInfo
    )
    /**
     * Becomes true inside the ConfigManager.load callback; getProvider only asks for module
     * updates once it is set.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Preference keys are prefixed with productId so that several products in one process keep
     * separate interval and last-check values.
     */
    private val intervalParamKey: String = "$productId-intervalParameter"
    private val lastCheckUpdateTimeKey: String = "$productId-lastCheckUpdateTime"
    private var delayThread: HandlerThread? = HandlerThread("discreteDelay-" + System.currentTimeMillis())
    private var handler: Handler? = null
    private val delayController: DelayConfig = DelayConfig(this)
    /**
     * Guards against queuing a second delayed update while one is pending; set in scheduleUpdate
     * and cleared by DelayUpdateCallback before the request runs.
     */
    private val discreteDelayPending = AtomicBoolean(false)
    private val fireUntilFetched = false
    /**
     * Time in milliseconds of the last submitted key update; 0 until then, so the first throttle
     * check always passes.
     */
    private var lastUpdateTime: Long = 0L

    fun isDebug(): Boolean {
        return apiEnv.isDebug()
    }

    /**
     * Must run after Builder.build has registered services, because the endpoint, retry policy and
     * network callback are read from the registry here; initialize calls it off the main thread.
     */
    fun init(){
        val spSuffix = deviceInfo.processName
        // The shared preferences file is named per process, so each process keeps its own common
        // settings.
        CloudHelper.spConfig = context.getSharedPreferences("common-$spSuffix", Context.MODE_PRIVATE)
        // The delay controller needs the per-product keys before scheduleUpdate can ask it whether
        // a delayed request is allowed.
        delayController.initialize(isDefaultInterval, intervalParamKey, lastCheckUpdateTimeKey)
        val endpoint = getService(Endpoint::class.java)
        if (endpoint != null) {
            endpoint.attach(this)
        }
        this.registerNetworkReceiver()
        NetworkMonitor.getInstance(context)
        val retryPolicy = getService(RetryPolicy::class.java)
        retryPolicy?.init(this, context, deviceInfo.toMap())
        // Maps every parser class to its config code, the first element of the pair, so that
        // ConfigManager.load knows which local configs to load.
        val allLocalList = configParsers.map { serviceClazz: Class<*> ->
            getServiceCode(
                serviceClazz
            ).first
        }
        // The callback runs once loading finishes; it marks the controller initialized, notifies
        // the listener, and then decides whether a network update is needed.
        configManager.load(
            context,
            localConfigs,
            allLocalList
        ) { _, stateListener ->
            if (!this.fireUntilFetched) {
                this.initialized.set(true)
            }
            stateListener.invoke()
            if (this.isNetworkAvailable()) {
                // With useLocalCache on and a stored product version other than 0, the local data
                // is kept and no request is made at startup.
                if (this.useLocalCache && this.configStorage.getProductVersion() != 0) {
                    this.log(
                        "本地存在配置并且已有网关，初始化不进行请求更新",
                        "InitCheckUpdate"
                    )
                } else {
                    this.log("初始化进行请求更新", "InitCheckUpdate")
                    this.scheduleUpdate(false)
                    // compareAndSet leaves the flag alone if it was already set above; either way
                    // the controller is initialized once this branch ends.
                    this.initialized.compareAndSet(false, true)
                    this.log("on ConfigInstance initialized , net checkUpdating " + "failed" + ", and fireUntilFetched[" + this.fireUntilFetched + "]\n", "CloudConfig")
                    this.configManager.failStaleConfigs()
                }
            } else {
                // With no network, no request is made and stale configs are failed straight away,
                // so waiting callers are not left pending.
                this.initialized.compareAndSet(false, true)
                this.configManager.failStaleConfigs()
            }
        }
    }

    /**
     * Returns null when nothing was registered for the class; registerService checks the type on
     * insert, which is what makes the cast hold.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(serviceType: Class<T>): T? {
        return serviceLocator.a[serviceType.name] as T?
    }

    /**
     * Counts as offline when no NetworkCallback is registered, for example when the builder's
     * networkCallback was set to null.
     */
    fun isNetworkAvailable(): Boolean {
        val networkCallback =
            getService(NetworkCallback::class.java)
        return networkCallback != null && networkCallback.isConnected()
    }

    fun getServiceCode(serviceClazz: Class<*>): Pair<String, Int> {
        return this.configParserRegistry.getServiceConfig(serviceClazz)
    }

    fun log(msg: Any?, tag: String) {
        logger.d(tag, msg.toString())
    }

    fun <T> getConfigParser(clazz: Class<T>): T {
        return this.configParserRegistry.newProxy(clazz, null)
    }

    /**
     * lastUpdateTime moves forward only when ConfigManager reports the update as submitted, so a
     * rejected request does not restart the throttle windows.
     */
    fun updateKeys(list: List<String>): Boolean {
        val submitted = configManager.updateKeys(context, list)
        if (submitted) {
            lastUpdateTime = System.currentTimeMillis()
        }
        return submitted
    }


    /**
     * Allows a gateway check only when more than 90000 ms have passed since the last submitted
     * update; for example, 60 s after an update it logs a warning and returns false.
     */
    fun canCheckGateway(): Boolean {
        val diff = System.currentTimeMillis() - lastUpdateTime
        return if (diff > MIN_GATEWAY_INTERNAL) {
            true
        } else {
            logger.w("Update($productId)","you has already requested in last 90 seconds [Gateway version checker] form Gateway", null)
            false
        }
    }

    /**
     * Ignored while offline; otherwise it requires 120000 ms since the last submitted update
     * unless z forces the request, and a forced request skips the discrete delay in
     * scheduleUpdate.
     */
    fun checkUpdate(z: Boolean) {
        if (isNetworkAvailable()) {
            if (System.currentTimeMillis() - lastUpdateTime > 120000 || z) {
                scheduleUpdate(z)
            } else {
                logger.w("Update($productId)","you has already requested in last 120 seconds from CheckUpdate", null)
            }
        }
    }

    fun getConfigTrace(configId: String): ConfigTrace {
        return this.configManager.configsCache.trace(configId)
    }

    fun newConfigBuilder(configCode: String): ConfigBuilder {
        return ConfigBuilder(this, configCode)
    }

    /**
     * With location false, a provider cached for moduleId is returned as is; otherwise a new
     * provider is built from the module's trace.
     */
    fun getProvider(moduleId: String, type: Int, location: Boolean): DataProvider<*> {
        if (!location) {
            configProviders[moduleId]?.let { return it }
        }
        val configTrace = this.getConfigTrace(moduleId)
        // configType is written only when the trace has none yet, so the first caller's type wins
        // for that module.
        if (configTrace.configType == 0) {
            configTrace.configType = type
        }

        val cfgService = configTrace

        // After initialization, a module whose state is not ready and is either below 10 or above
        // 200 gets an update check before the provider is created.
        if (this.initialized.get() && (!ConfigStatus.isReadyStatus(cfgService.state)
                && cfgService.state < 10 || !ConfigStatus.isReadyStatus(cfgService.state)
                && cfgService.state > 200) && this.initialized.get()
        ) {
            configManager.checkModuleUpdate(context, moduleId, this.isNetworkAvailable())
        }
        val frameworkProvider = dataProviderFactory.create(context, cfgService)
        // A call with location set, or with no cached provider, creates a new provider and
        // registers another observer. The map holds only the
        // latest provider per moduleId. The observer forwards only ready or updated states.
        cfgService.registerObserver { _: Int ->
            if (ConfigStatus.isReadyStatus(cfgService.state) || ConfigStatus.isUpdatedStatus(
                    cfgService.state
                )
            ) {
                frameworkProvider.onConfigChanged(
                    cfgService.configId, cfgService.configVersion, cfgService.configPath
                )
            }
        }
        // Binds the provider to the parser registry's file service so that parser proxies can read
        // through it.
        configParserRegistry.fileService.bindProvider(frameworkProvider)
        this.configProviders[moduleId] = frameworkProvider
        return frameworkProvider
    }

    /**
     * Synchronized so that concurrent gateway notifications pass the throttle and version check
     * one at a time.
     */
    @Synchronized
    fun onNewVersion(i: Int) {
        log("notify Update :productId $productId, new version $i", LOG_TAG)
        // Requests an update only for a newer version; for example, with stored version 5 a notice
        // of 6 schedules an update, while a notice of 5 or less is ignored.
        if (this.isNetworkAvailable() && canCheckGateway() &&
            i > this.configStorage.getProductVersion()
        ) {
            this.scheduleUpdate(false)
        }
    }

    /**
     * z true sends the keys at once; otherwise the delay controller decides between an immediate
     * send, a delayed send, or none when its switch is on but a request is not yet allowed.
     */
    fun scheduleUpdate(z: Boolean, keyList: List<String> = CopyOnWriteArrayList()) {
        if (z) {
            this.updateKeys(keyList)
        } else {
            val delayController = delayController
            if (delayController.isDecentralizedSwitchOn()) {
                if (delayController.canSendUpdateRequest()) {
                    // The delayed requests run on their own background thread, created on first use.
                    if (this.handler == null) {
                        delayThread = HandlerThread("$productId-discreteDelay")
                        delayThread!!.start()

                        // If the thread failed to start or has no looper, the request is dropped
                        // and handler stays null, so a later call tries again with a new thread.
                        if (!delayThread!!.isAlive() || delayThread!!.looper == null) {
                            return
                        }

                        handler = Handler(
                            delayThread!!.looper,
                            DelayUpdateCallback(this)
                        )
                    }

                    // Only one delayed message with what 1 may wait at a time; further calls
                    // during the delay are logged and dropped, along with their key lists.
                    if (!handler!!.hasMessages(1)) {
                        if (discreteDelayPending.compareAndSet(false, true)) {
                            val message = handler?.obtainMessage()
                            if (message != null) {
                                message.what = 1
                                message.obj = keyList
                                // The delay comes from DelayConfig, which spreads requests over
                                // time; the message carries keyList so the callback can send it
                                // later.
                                val delay = delayController.calculateDiscreteQueryTime()
                                handler?.sendMessageDelayed(message, delay)
                            }
                        } else {
                            logger.d("Delay", "当前有任务尚未完成，请稍后重试。")
                        }
                    } else {
                        logger.d("Delay", "正在延迟期间，请稍后重试。")
                    }
                }
            } else {
                // With the decentralized switch off, the keys are sent at once, with no delay.
                updateKeys(keyList)
            }
        }
    }

    /**
     * Tries the factories in list order and returns the first adapter that is not null; if none
     * matches, it throws with the list of factories tried.
     */
    fun findCallAdapter(type: Type, annotations: Array<Annotation>): CallAdapter<*, *> {
        val adapterList: List<Any?> = callAdapterFactories
        // The factory list holds no nulls, so indexOf returns -1 and start is 0, and the search
        // covers every factory.
        val start: Int = adapterList.indexOf(null) + 1

        for (i in start until callAdapterFactories.size) {
            val adapter2 = callAdapterFactories[i].createAdapter(type, annotations, this)
            if (adapter2 != null) {
                return adapter2
            }
        }

        val builder = StringBuilder("Could not locate call adapter for ")
        builder.append(type)
        builder.append(".\n")
        builder.append("  Tried:")

        for (i in start until callAdapterFactories.size) {
            builder.append("\n   * ")
            builder.append(callAdapterFactories[i].javaClass.name)
        }

        throw IllegalArgumentException(builder.toString())
    }

    /**
     * A null instance is ignored, which leaves any earlier registration in place; a non-null
     * instance that is not of the given class fails require with an IllegalArgumentException.
     */
    fun <T> registerService(clazz: Class<T>, newInstance: T?) {
        val serviceLocator = this.serviceLocator
        if (newInstance != null) {
            require(!(!clazz.isInstance(newInstance as Any?))) { "make sure you have correct service, current " + newInstance + " is not instance of " + clazz }

            serviceLocator.a[clazz.name] = newInstance
        }
    }

    /**
     * Parsers are registered only for a non-null, non-default parser set; the default set needs no
     * registration.
     */
    fun registerConfigParsers(configParserSet: ConfigParserSet?, vararg clazz: Class<*>) {
        if (configParserSet != null && configParserSet != ConfigParserSet.Default.value) {
            this.configParserRegistry.registerParser(configParserSet, this.apiEnv, this.logger, *clazz)
        }
    }

    /**
     * Error reports are forwarded only if an ErrorReporter was registered; otherwise they are
     * dropped.
     */
    override fun report(msg: String?, e: Throwable?) {
        val errorReporter =
            getService(ErrorReporter::class.java)
        if (errorReporter != null) {
            errorReporter.report(msg, e)
        }
    }

    /**
     * Forwards to the registered AnalyticsReporter; build always registers one, an empty reporter
     * when none was given.
     */
    override fun track(context: Context, id: String?, map: Map<String, String>?) {
        val analyticsReporter =
            getService(AnalyticsReporter::class.java)
        if (analyticsReporter != null) {
            analyticsReporter.track(context, id, map)
        }
    }

    /**
     * The broadcast is limited to senders holding the given permission; from API 33 the overload
     * with a flags argument is used, which the older overload does not accept.
     */
    private fun registerNetworkReceiver() {
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        val receiver = ConnectivityReceiver(this, this.configStorage)
        connectivityReceiver = receiver
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(
                receiver, filter, "android.permission.CHANGE_NETWORK_STATE",
                null as Handler?, 2
            )
        } else {
            this.context.registerReceiver(
                receiver,
                filter,
                "android.permission.CHANGE_NETWORK_STATE",
                null as Handler?
            )
        }
    }

    /**
     * Runs on the discrete-delay thread and sends the delayed keys once the wait ends.
     */
    class DelayUpdateCallback(private val configCtrl: CloudConfigCtrl) :
        Handler.Callback {
        @Suppress("UNCHECKED_CAST")
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 1) {
                // The pending flag is cleared before the update so that a new delayed request can
                // be queued even while this one is still being submitted.
                configCtrl.discreteDelayPending.set(false)
                configCtrl.updateKeys(msg.obj as List<String>)
            }

            return true
        }
    }

    /**
     * Holds mutable settings for build; a builder reused for the same key returns the cached
     * controller, with the differences only logged by checkExisting.
     */
    class Builder {
        var logHook: Logger2.Config? = null
        var endpoint: Endpoint? = null
        var configParserClasses: Array<Class<*>>? = null
        var exceptionHandler: ErrorReporter? = null
        var statisticHandler: AnalyticsReporter? = null
        var retryPolicy: RetryPolicy? = null
        var useLocalCache = false
        var isDefaultInterval = false
        var appVersion = 0

        var env = BuildEnv.RELEASE
        var logLevel = LogLevel.LEVEL_ERROR
        var region = Region.CN
        var productId = ""
        var channel = ""
        var localConfigs = CopyOnWriteArrayList<ByteSource>()
        var retryLimit = 100
        var configParserSet: ConfigParserSet = ConfigParserSet.Default.value
        var dataProviderFactory = DataProvider.DEFAULT
        var entityConverterFactory = ConfigCallAdapter.FACTORY
        var entityAdaptFactories = CopyOnWriteArrayList<CallAdapter.Factory>().apply {
            add(EntityAdapterFactory.DEFAULT)
        }
        var deviceProfile = ApkBuildInfo()
        var httpClientFactory = EnvironmentInfo.Default.value
        var networkCallback: NetworkCallback? = NetworkCallback.Default.value
        var processName: String = ""

        /**
         * Builds the match conditions used for config targeting from the app package, the build
         * profile and device properties.
         */
        fun createDeviceInfo(buildInfo: ApkBuildInfo, context: Context): MatchConditions {
            val status = NetworkStatus(context)
            val versionCode = status.versionCode
            // An appVersion above 0 replaces the installed version code; for example, appVersion 0
            // with versionCode 312 gives 312.
            val version = if (appVersion > 0) appVersion else versionCode
            // An explicit processName wins; otherwise the current process name is used, or an
            // empty string if it cannot be found.
            val processName: String = if (this.processName.isNotEmpty()) this.processName else getCurrentProcessName(context) ?: ""
            // If the package lookup throws, the error goes to the shared logger and "0" is used as
            // the package name.
            val packageName: String = try {
                val context2: Context = status.context
                context2.getPackageManager().getPackageInfo(context2.getPackageName(), 0).packageName
            } catch (error: Throwable) {
                val tmp = error.message
                val msg: String =  tmp ?: "getPackageNameError"
                CloudHelper.configHolder?.w("c", msg, error, arrayOf<Any>())
                "0"
            }
            val versionName = status.versionName
            // Region is trimmed and upper-cased, independent of the device locale, before matching.
            val region = buildInfo.region.trim().uppercase(Locale.ROOT)
            val channelId = buildInfo.channelId
            val buildNo = buildInfo.buildNo
            // Only the last four decimal digits are kept; for example, 123456 becomes 3456.
            val ade = buildInfo.adg % 10000
            val customParams = buildInfo.customParams.toMap()
            val brand = Build.BRAND
            val sdkVer = Build.VERSION.SDK_INT
            val model = Build.MODEL
            val isPreview = SystemProperties2.getBoolean("debug.heytap.cloudconfig.preview", false)
            return MatchConditions(
                processName,
                region,
                packageName,
                version,
                buildNo,
                channelId,
                brand,
                sdkVer,
                versionName,
                model,
                ade,
                isPreview,
                customParams,
            )
        }

        /**
         * Called when build finds a live instance for the same key; differing settings are only
         * reported as warnings, except for the log hook, the parsers and the update request, which
         * are applied.
         */
        fun checkExisting(instance: CloudConfigCtrl) {
            if (env != instance.apiEnv) {
                logInfo(
                    "you have set different apiEnv with same cloudInstance[$productId], current env is ${instance.apiEnv}",
                    instance
                )
            }

            // Compares the builder's client factory with the registered EnvironmentInfo; equality
            // is whatever that type's equals defines.
            val r = httpClientFactory == instance.getService(EnvironmentInfo::class.java)
            if (!r) {
                logInfo("you have reset httpClient with cloudInstance[$productId]", instance)
            }

            exceptionHandler?.let {
                if (it != instance.getService(ErrorReporter::class.java)) {
                    logInfo("you have reset ExceptionHandler with cloudInstance[$productId]", instance)
                }
            }

            statisticHandler?.let {
                if (it != instance.getService(AnalyticsReporter::class.java)) {
                    logInfo("you have reset StatisticHandler with cloudInstance[$productId]", instance)
                }
            }

            retryPolicy?.let {
                if (it != instance.getService(RetryPolicy::class.java)) {
                    logInfo("you have reset IRetryPolicy with cloudInstance[$productId]", instance)
                }
            }

            networkCallback?.let {
                if (it != instance.getService(NetworkCallback::class.java)) {
                    logInfo("you have reset INetworkCallback with cloudInstance[$productId]", instance)
                }
            }

            if (dataProviderFactory != instance.dataProviderFactory) {
                logInfo("you have set different dataProviderFactory with same cloudInstance[$productId]..", instance)
            }

            if (entityConverterFactory != instance.entityConverterFactory) {
                logInfo("you have set different entityConverterFactory with same cloudInstance[$productId]..", instance)
            }

            if (entityAdaptFactories != instance.callAdapterFactories) {
                logInfo("you have set different entityAdaptFactories with same cloudInstance[$productId]..", instance)
            }

            logHook?.let {
                instance.logger.config = it
            }

            // Registers the new parser classes on the cached instance only when a non-default set
            // and at least one class are given.
            if (configParserSet != ConfigParserSet.Default.value && configParserClasses?.isNotEmpty() == true) {
                instance.registerConfigParsers(configParserSet, *(configParserClasses ?: emptyArray()))
            }

            val classes = configParserClasses
            if (classes != null && classes.isNotEmpty()) {
                // New parser classes also get their config codes registered, followed by an update
                // request unless a local cache with a stored product version makes it unnecessary.
                instance.configManager.registerConfigCodes(classes.map { instance.getServiceCode(it).first })
                if (instance.useLocalCache && instance.configStorage.getProductVersion() != 0) {
                    instance.logger.d("InitCheckUpdate", "本地存在配置并且已有网关，初始化不进行请求更新")
                } else {
                    instance.scheduleUpdate(false)
                }
            }

            instance.logger.i("CloudConfig", "use cached cloudConfig Instance...", null)
        }

        private fun logInfo(msg: String, config: CloudConfigCtrl) {
            config.logger.w("CloudConfig", msg, null as Throwable?)
        }

        /**
         * Synchronized on this builder, not on the shared instances map.
         */
        @Synchronized
        fun build(context: Context): CloudConfigCtrl {
            // A blank or whitespace-only productId fails fast with an IllegalArgumentException.
            if (productId.trim().isEmpty()) {
                val errStr = "ensure you have set correct product id before use configs!"
                throw IllegalArgumentException(errStr)
            } else {
                val deviceInfo = this.deviceProfile
                val channelId = deviceInfo.channelId
                val buildNo = deviceInfo.buildNo
                val region = deviceInfo.region
                val ade = deviceInfo.adg.toString()
                val customParams = deviceInfo.customParams
                // The cache key covers the product and the build profile fields, but not env,
                // region or processName.
                val instanceKey = BuildKey(this.productId, channelId, buildNo, region, ade, customParams)

                // A key whose weak reference has been cleared counts as missing, so a new
                // controller is built and replaces the entry.
                if (instances[instanceKey] != null && instances[instanceKey]!!.get() != null) {
                    val instance = instances[instanceKey]!!.get()!!
                    checkExisting(instance)
                    return instance
                } else {
                    // Without an explicit endpoint, debug builds use the environment's test update
                    // URL and release builds use the region's host; the choice is stored on the
                    // builder and reused by later builds.
                    if (this.endpoint == null) {
                        val ctrl: Endpoint = if (this.env.isDebug()) {
                            ConfigUrlSource(
                                this.env.testUpdateUrl()
                            )
                        } else {
                            this.region.areaHost()
                        }
                        this.endpoint = ctrl
                    }

                    val logLevel = this.logLevel
                    val tag = "NearX.CloudConfig($productId)"
                    val logger = Logger2(logLevel, tag)
                    val hook = logHook
                    if (hook != null) {
                        logger.config = hook
                    }
                    // The newest logger becomes the process-wide holder, which static helpers such
                    // as createDeviceInfo's error path use.
                    CloudHelper.configHolder = logger
                    val safeCtx = safeContext(context)
                    // Falls back to the given context when safeContext returns null.
                    val realCtx = if (safeCtx != null) safeCtx else context
                    val ctrl = this.env
                    val retryLimit = this.retryLimit
                    val dataProviderFactory = this.dataProviderFactory
                    val entityConverterFactory = this.entityConverterFactory
                    val entityAdaptFactories = this.entityAdaptFactories
                    val localConfigs = this.localConfigs
                    val parserClasses = this.configParserClasses

                    val serviceList: List<Class<*>> = if (parserClasses != null) {
                        parserClasses.toList()
                    } else {
                        CopyOnWriteArrayList()
                    }

                    val productId = this.productId
                    val channel = this.channel
                    val deviceInfo = this.createDeviceInfo((this.deviceProfile), context)
                    val processName = this.processName
                    val isDefaultInterval = this.isDefaultInterval
                    val newConfig = CloudConfigCtrl(
                        realCtx, ctrl, logger, retryLimit, dataProviderFactory,
                        entityConverterFactory, entityAdaptFactories, localConfigs, serviceList,
                        productId, channel, deviceInfo, processName, useLocalCache, isDefaultInterval
                    )
                    var reporter: AnalyticsReporter? = statisticHandler

                    // An empty reporter is registered when none was given, so track always has a
                    // target.
                    if (reporter == null) {
                        reporter = EmptyAnalyticsReporter(context.applicationContext, logger)

                    }
                    newConfig.registerService(AnalyticsReporter::class.java, reporter)
                    exceptionHandler?.let {
                        newConfig.registerService(ErrorReporter::class.java, it)
                    }

                    newConfig.registerService(EnvironmentInfo::class.java, this.httpClientFactory)
                    // endpoint was set above if it was null, so the non-null assertion holds here.
                    newConfig.registerService(Endpoint::class.java, endpoint!!)
                    retryPolicy?.let {
                        newConfig.registerService(RetryPolicy::class.java, it)
                    } ?: newConfig.registerService(RetryPolicy::class.java, DefaultRetryPolicy())

                    // A null networkCallback is not registered, which makes isNetworkAvailable
                    // return false.
                    newConfig.registerService(NetworkCallback::class.java, this.networkCallback)
                    configParserClasses?.let {
                        if (it.isNotEmpty()) {
                            newConfig.registerConfigParsers(configParserSet, *it)
                        }
                    }
                    // Services and parsers must be registered before init runs, because init reads
                    // them; the instance is cached right after init is started.
                    initialize(newConfig)
                    instances[instanceKey] = WeakReference(newConfig)
                    return newConfig
                }
            }
        }

        fun setLogLevel(logLevel: LogLevel): Builder {
            this.logLevel = logLevel
            return this
        }
    }

    companion object {
        /**
         * Entries are weak, so a controller no longer referenced by callers can be collected and
         * rebuilt on the next build.
         */
        val instances: ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>> by lazy {
            ConcurrentHashMap<BuildKey, WeakReference<CloudConfigCtrl>>()
        }
        private const val MIN_GATEWAY_INTERNAL = 90000
        private const val LOG_TAG = "CloudConfig"
        /**
         * Calls from the main looper run init on the I/O executor, so initialize returns at once;
         * other threads run init inline and block until it ends.
         */
        private fun initialize(ctrl: CloudConfigCtrl) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                Scheduler.ioExecutor.execute {
                    ctrl.init()
                }
            } else {
                CloudHelper.configHolder?.d("CloudConfigCtrl", "running IO Thread", null, arrayOf<Any>())
                ctrl.init()
            }
        }
    }
}
