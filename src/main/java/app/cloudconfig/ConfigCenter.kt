/*
 * Ties one product's environment, preference manager and device conditions together for config
 * loading. It owns a ConfigStateDispatcher that receives load outcomes, builds a ConfigDataSource
 * lazily on the first getManager() call, and, as the DataSourceFactory, turns each ConfigItem into
 * a ConfigTask. Errors and saved parameters are passed straight to the environment.
 */
package app.cloudconfig

import android.content.Context
import app.buildinfo.MatchConditions
import app.configstate.ConfigStateDispatcher
import app.env.CloudConfig2
import app.request.HttpClient
import app.track4.TrackUtils
import cloudconfig.api.ResultCallback
import checkupdate.ConfigItem
import cloud.torbeto.DefaultRetryPolicy
import cloud.torbeto.RetryPolicy
import app.task.ConfigTask
import java.util.concurrent.CopyOnWriteArrayList

class ConfigCenter(
    val environment: CloudConfig2,
    val productId: String,
    val rolloutPercent: Int,
    val dirConfig: CloudConfigManager,
    val deviceInfo: MatchConditions
) : DataSourceFactory {
    init {
        dirConfig.getPrefs().getInt("ConditionsDimen", 0)
    }
    internal val stateHolder = ConfigStateDispatcher(this, dirConfig, environment.logger)
    /**
     * The HttpClient and RetryPolicy fall back to defaults, but ResultCallback has none, so
     * without a registered ResultCallback the value is null. Kotlin's lazy caches that null, so a
     * callback registered afterwards is not picked up.
     */
    val lazyConfigs = lazy {
        val provider = environment.getService(HttpClient::class.java) ?: HttpClient.DEFAULT
        val resultListener = environment.getService(ResultCallback::class.java)
        val reporter = environment.getService(RetryPolicy::class.java) ?: DefaultRetryPolicy()
        resultListener?.let {
            ConfigDataSource(
                dirConfig,
                environment.logger,
                stateHolder,
                provider,
                it,
                reporter,
                UpdateConfigRequester(
                    provider,
                    environment.logger,
                    productId,
                    deviceInfo
                ),
                TrackUtils.getSignatureKey(environment),
                this@ConfigCenter
            )
        }

    }


    /**
     * The rollout draw nextInt(100) + 1 lies in 1..100. With rolloutPercent 30 the flag is true
     * for draws 1 to 30. A value of 0 is never true and 100 is always true. A missing code becomes
     * "", a missing type 0 and a missing version -1. Each task gets its own empty
     * CopyOnWriteArrayList.
     */
    override fun createDataSource(item: ConfigItem): ConfigTask {
        return  ConfigTask(
            this@ConfigCenter.rolloutPercent >= ConfigTask.random.value.nextInt(100) + 1,
            this@ConfigCenter.productId, this@ConfigCenter.deviceInfo.packageName,
            item.config_code ?: "", item.type ?: 0,
            item.version ?: -1,
            System.currentTimeMillis(),
            this@ConfigCenter.deviceInfo.toMap(),
            this@ConfigCenter.environment,
            CopyOnWriteArrayList(),
            this@ConfigCenter.stateHolder,
            { log(it, "TASK") }
        )
    }

    /**
     * Every config id still listed as uncached by the stateHolder is reported failed with type 0
     * and code -4.
     */
    fun reportInvalidChecks() {
        stateHolder.listUncachedConfigIds().forEach {
            if (it != null) {
                stateHolder.onConfigLoadFailed(
                    0, it, -4, IllegalStateException(
                        "request configs failed [timeInterval or network Useless] when checking update.."
                    )
                )
            }else{
                log("Exception State checkingList[] configId:$it is null ", "DataSource")
            }

        }
    }

    fun onLoadFailure(reason: Throwable) {
        log("on config Data loaded failure: $reason", "DataSource")
    }

    /**
     * message.toString() turns a null message into the text "null" rather than throwing.
     */
    fun log(message: Any?, tag: String) {
        environment.logger.debug(tag, message.toString(), null)
    }

    override fun onError(message: String, e: Throwable) {
        environment.onError(message, e)
    }

    override fun saveConfigs(context: Context, params: Map<String, String>) {
        environment.saveConfigs(context, params)
    }

    /**
     * Forces the lazy initialisation on first call and returns null when no ResultCallback was
     * available then.
     */
    fun getManager(): ConfigDataSource? = lazyConfigs.value
}
