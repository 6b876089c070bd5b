/*
 * Connects a cloud-config controller, product id, gray ratio, store and match conditions. It
 * builds the config updater lazily from services registered on the controller and owns the state
 * dispatcher that the updater and every download task share. It also creates download tasks and
 * forwards reporting, tracking and logging to the controller. Callers get the updater only through
 * getUpdateTask, which is null when no Endpoint service is available.
 */
package app.configsync

import android.content.Context
import app.buildinfo2.MatchConditions
import app.cloud.area.CloudConfigCtrl
import app.dbutil.ConfigItem2
import cloud.torranor.Endpoint
import cloud.pritatec.ConfigStateDispatcher
import com.heytap.env.TestEnv
import download.DownloadTask
import environment.EnvironmentInfo
import httpdns.retry.DefaultRetryPolicy
import httpdns.retry.RetryPolicy
import java.util.concurrent.CopyOnWriteArrayList

internal class ConfigManager(
        val config: CloudConfigCtrl,
        val productId: String,
        val grayRatio: Int,
        val store: ConfigStore,
        val params: MatchConditions
) : CloudConfigProvider {

    /**
     * The lazy body runs on the first getUpdateTask call, after construction has finished. That is
     * why it can pass stateListener, which is declared below and would still be null if this ran
     * eagerly. EnvironmentInfo and RetryPolicy fall back to defaults when the controller lacks
     * them.
     */
    private val updateTask: ConfigUpdater? by lazy {
        val ei = config.getService(EnvironmentInfo::class.java) ?: EnvironmentInfo.default
        val endpoint = config.getService(Endpoint::class.java)
        val policy = config.getService(RetryPolicy::class.java) ?: DefaultRetryPolicy()
        // Without an Endpoint no updater can be built, and the lazy caches this null, so every
        // later call also returns null.
        if (endpoint == null) {
            return@lazy null
        }
        val settings = ConfigSettings(ei, config, productId, params)
        val key = signatureKey()
        ConfigUpdater(store, config, stateListener, ei, endpoint, policy, settings, key,
                this)
    }
    val stateListener = ConfigStateDispatcher(this, store, config.logger)

    /**
     *  further check if the requested configs failed timeouted or network unavaliable.
     *  if so, then mark then failed.
     */
    @Synchronized
    fun failStaleConfigs() {
        // Every config id still pending in the dispatcher is recorded as an error. Synchronized
        // keeps two concurrent sweeps from interleaving on the same ids.
        stateListener.getPendingConfigIds().forEach {
            stateListener.recordError(0, it, -4, IllegalStateException("request configs failed [timeInterval or network Useless] when checking update.."))
        }
    }

    fun logLoadFailure(e: Throwable) = log("on config Data loaded failure: $e", "DataSource")

    override fun report(msg: String, e: Throwable?) = config.report(msg, e)
    override fun track(ctx: Context, event: String, data: Map<String, String>) =
            config.track(ctx, event, data)

    internal fun log(msg: Any?, tag: String) =
            config.logger.d(tag, msg.toString())

    /**
     * Debug controllers use the test environment's value; all others use the fixed literal below.
     */
    internal fun signatureKey() =
            if (config.isDebug) TestEnv.cloudConfigSignatureKey() else "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
    internal fun getUpdateTask() = updateTask

    /**
     * nextInt(100) yields 0..99, so after +1 the roll is 1..100 and the task is gray when the roll
     * is at most grayRatio. A ratio of 30 gives a 30 in 100 chance, 0 gives never and 100 gives
     * always. The !! calls throw when config_code, type or version is null. Each task gets its own
     * empty list and a logger tagged TASK.
     */
    override fun createDownloadTask(v: ConfigItem2) = DownloadTask(
            DownloadTask.secureRandom.nextInt(100) + 1 <= grayRatio,
            productId,
            params.packageName,
            v.config_code!!,
            v.type!!,
            v.version!!,
            System.currentTimeMillis(),
            params.toRequestMap(),
            config,
            CopyOnWriteArrayList(),
            stateListener,
            { log(it, "TASK") })
}
