/*
 * Wires a ServiceLocator from a HeyConfig in one pass, first building a CloudConfigCtrl client
 * when a product id is set and hooking it into the locator's request and response header handling.
 * Later steps, each gated by a flag, register IPv6 strategies, seed and subscribe trace sampling,
 * create a network detector, and subscribe retry and GSLB state to config updates, so most depend
 * on that client. Per-product state objects use a flag read before and inside a synchronized
 * block, so only the run that first sets it subscribes.
 */
package com.heytap.okhttp.extension

import app.buildinfo2.ApkBuildInfo
import app.service.ServiceLocator
import app.cloud.area.BuildEnv
import app.cloud.area.CloudConfigCtrl
import app.cloud.area.RegionDomainResolver
import com.heytap.common.LogLevel
import com.heytap.httpdns.env.ApiEnv
import com.heytap.nearx.http.detector.DetectListener
import com.heytap.nearx.http.detector.NetworkDetectorManager
import detect.NetworkDetectorHelper
import gslb.sync.GslbEntityProvider
import gslb.sync.GslbEntityUpdateAction
import gslb.sync.GslbRegistry
import app.hostconfig.HostListSource
import app.net2.NetworkCall
import logging.Logger2
import retry.state.RetryCache
import retry.state.RetryEntityProvider
import retry.state.RetryListUpdater
import retry.state.RetryState
import app.trace3.SampleRatioProvider
import sampling.SampleRatioUpdater
import stat.StatCollector
import dns.strategy.HostStrategyRegistrar
import cache.product.ProductCache
import java.util.concurrent.Executors

/**
 *@Description: 组件依赖初始化任务线程
 */
class InitRunnable(
    private val config: HeyConfig,
    private val heyCenter: ServiceLocator,
    private val netHelper: HostStrategyRegistrar,
    private val logger: Logger2
) : Runnable {

    override fun run() {
        // Inside apply, responseHeaderHandlers, requestHeaderProviders and registerService resolve
        // to the locator, which is why the trace block reaches the runnable's own logger through
        // this@InitRunnable.
        heyCenter.apply {
            val ipv6 = config.iPv6Config
            val appTraceConfig = config.appTraceConfig
            val stat = config.statConfig
            val apiEnv = config.apiEnv
            val productId = config.cloudProductId
            val region = config.cloudRegion
            val logLevel = config.logLevel
            val channel = config.channelId
            val builderNumber = config.builderNum
            val context = heyCenter.context
            var configClient: CloudConfigCtrl? = null
            // With a blank productId configClient stays null, so IPv6 registration and tracing
            // are then skipped.
            if (productId.isNotBlank()) {
                // Casting to a non-null NetworkCall throws if no global NetworkCall is registered,
                // which ends the rest of run.
                val handler = RequestHandlerAdapter(
                    ServiceLocator.getGlobalService(NetworkCall::class.java) as NetworkCall
                )
                val builder = CloudConfigCtrl.Builder()
                    .setProductId(productId)
                    .setPlugin(RegionDomainResolver())

                // E.g. ApiEnv.DEV becomes BuildEnv.TEST, and every ApiEnv other than TEST and DEV
                // becomes BuildEnv.RELEASE.
                val env = when (apiEnv) {
                    ApiEnv.TEST, ApiEnv.DEV -> BuildEnv.TEST
                    else -> BuildEnv.RELEASE
                }
                builder.setEnv(env)
                // A debug build env overrides the configured logLevel with verbose logging.
                if (env.isDebug()) {
                    builder.setLogLevel(LogLevel.LEVEL_VERBOSE)
                } else {
                    builder.setLogLevel(logLevel)
                }

                val buildInfo = ApkBuildInfo(
                    channel, builderNumber, region
                )
                builder.setDeviceProfile(buildInfo)

                // ServiceUrlMapper supplies a config code for each of the four classes listed
                // here, and the trace, retry and GSLB classes are later created through
                // configParserRegistry.
                builder.setStatisticHandler(StatEventAdapter(stat))
                    .setRetryLimit(stat.sampleRatio)
                    .setExceptionHandler(ErrorReporter(heyCenter))
                    .setHttpClientFactory(handler)
                    .setNetworkCallback(AlwaysOnSwitch())
                    .setConfigParserSet(
                        ServiceUrlMapper(ipv6, appTraceConfig)
                    )
                    .setConfigClasses(
                        arrayOf(
                            HostListSource::class.java,
                            SampleRatioProvider::class.java,
                            RetryEntityProvider::class.java,
                            GslbEntityProvider::class.java
                        )
                    )
                configClient = builder.build(context)
            }

            // Wiring both handlers sends the client's version as productId:version on requests and
            // picks up new versions from responses.
            configClient?.let {
                responseHeaderHandlers.add(ConfigVersionHandler(it, productId))
                requestHeaderProviders.add(HeaderProvider(it))
            }

            if (ipv6.enabled) {
                configClient?.let { netHelper.register(it, heyCenter, productId) }
            }

            if (appTraceConfig.enableTrace) run {
                // The trace setting is fetched before the client check, but without a client the
                // block returns before changing it.
                val sampleSetting = ProductCache.getTraceSetting(productId, this@InitRunnable.logger)
                val client = configClient ?: return@run
                // The unlocked read skips locking once initialized, and the second read inside the
                // lock stops a thread that lost the race. The provider work then runs after the
                // lock is released.
                if (!sampleSetting.initialized) {
                    synchronized(sampleSetting) {
                        if (sampleSetting.initialized) {
                            return@run
                        }
                        sampleSetting.initialized = true
                    }
                    val provider =
                        client.configParserRegistry.create(SampleRatioProvider::class.java, null)
                    val sampleConfig = provider.currentEntity()
                    // A ratio of 0 counts as unset and leaves the setting as it was, while e.g.
                    // ratio 30 stores 30 and a one-element upload list.
                    if (sampleConfig != null && sampleConfig.getSampleRatio() != 0) {
                        sampleSetting.sampleRatio = sampleConfig.getSampleRatio()
                        sampleSetting.uploadAddresses = listOf(sampleConfig.getUploadUrl()).toList()
                        sampleSetting.logger?.info(
                            "TraceSetting",
                            "set sample setting ratio ${sampleSetting.sampleRatio}, upload address is ${sampleSetting.uploadAddresses}",
                            null
                        )
                    }
                    // Subscribing happens even when no current entity was applied, so later config
                    // updates can still reach the setting.
                    provider.getEntities().subscribe(SampleRatioUpdater(sampleSetting))
                }
            }

            if (config.enableNetDetect) {
                // Any Throwable is dropped, including the one configClient!! raises when productId
                // is blank, so detection stays unregistered and the remaining steps still run.
                try {
                    val detectManager = NetworkDetectorHelper.create(
                        config.context, config.cloudProductId, configClient!!, Executors.newSingleThreadExecutor()
                    )
                    heyCenter.registerService(NetworkDetectorManager::class.java, detectManager)
                    config.detectListener?.let {
                        heyCenter.registerService(DetectListener::class.java, it)
                    }
                } catch (e: Throwable) {
                }
            }

            if (productId.isNotBlank()) run {
                // RetryState is registered on every run, before the subscription check and
                // regardless of its outcome.
                val bizState = RetryCache.obtainInstance(productId)
                heyCenter.registerService(RetryState::class.java, bizState)
                val client = configClient!!
                // This uses the same once-only pattern as the trace block, keyed on retrying, and
                // the subscription feeds retry entities to a RetryListUpdater bound to this state.
                if (!bizState.retrying) {
                    synchronized(bizState) {
                        if (bizState.retrying) {
                            return@run
                        }
                        bizState.retrying = true
                    }
                    client.configParserRegistry.create(RetryEntityProvider::class.java, null)
                        .getRetryEntities().subscribe(RetryListUpdater(bizState))
                }
            }

            if (productId.isNotBlank()) run {
                val retryState = GslbRegistry.obtainInstance(productId)
                val client = configClient!!
                // The same once-only pattern applies here to the enabled flag of the GslbRegistry
                // object, and its update action also receives the locator.
                if (!retryState.enabled) {
                    synchronized(retryState) {
                        if (retryState.enabled) {
                            return@run
                        }
                        retryState.enabled = true
                    }
                    client.configParserRegistry.create(GslbEntityProvider::class.java, null)
                        .getEntities().subscribe(GslbEntityUpdateAction(retryState, heyCenter))
                }
            }

            if (config.enableCollector) {
                // The collector is obtained with a fixed numeric argument, and the returned value
                // is not kept here.
                StatCollector.obtain(config.context, 20214L)
            }
        }

    }
}
