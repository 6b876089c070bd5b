package app.mode

import android.os.SystemClock
import app.core.DeviceStdId
import app.env.TrackEnv
import app.cloud.area.RegionDomainResolver
import app.utils.DeviceUtil
import app.utils.Logger
import app.utils.log
import com.heytap.common.LogLevel
import app.cloud.area.CloudConfigCtrl
import com.oplus.nearx.track.internal.remoteconfig.OkHttpClientFactory
import kotlin.math.abs

internal abstract class BaseControl(
    appId: Long,
    val productId: String,
    val isRelease: Boolean
) {

    /**
     * Built on first access, so checkUpdate, getIdAndVersion and release all create it if unused.
     * Only TrackEnv.TEST selects the test environment; every other value means release.
     */
    val control: CloudConfigCtrl by lazy {
        val httpClient = OkHttpClientFactory(appId)
        val serviceMapper = createServiceMapper()
        val serviceClasses = getServiceClasses().toTypedArray()
        val context = DeviceStdId.context
        // Configures the cloud config controller for this product
        val builder = CloudConfigCtrl.a_2()
        val env = when (DeviceStdId.env) {
            TrackEnv.TEST -> o6.h_2.TEST
            else -> o6.h_2.RELEASE
        }
        builder.a_5 = env
        if (env.isDebug()) {
            builder.c(LogLevel.LEVEL_VERBOSE)
        }
        builder.c(LogLevel.LEVEL_VERBOSE)
        builder.c = RegionDomainResolver()
        builder.f = productId
        builder.d = o6.f_2()
        builder.i = serviceClasses
        builder.m = serviceMapper
        builder.q = x6.a_2(
            null,
            null,
            DeviceStdId.appVersion,
            mapOf("C_OS_VERSION" to (DeviceUtil.getOsVersion() ?: "")),
            11
        )
        builder.t = d7.b_2()
        builder.s = FeatureFlagProvider()
        builder.w = isRelease
        builder.x = 30419
        if (DeviceStdId.debug) {
            builder.v = true
        }
        builder.r = httpClient
        builder.a(context)
    }

    protected var lastCheckTime = 0L

    abstract fun getServiceClasses(): List<Class<*>>

    fun checkUpdate() {
        val now = SystemClock.elapsedRealtime()
        // Updates at most once per 120 s. abs treats a lastCheckTime later than now as elapsed
        // time too. With lastCheckTime 0, the first call proceeds once uptime passes 120 s.
        val isTimeToUpdate = if (abs(now - lastCheckTime) > 120_000L) {
            true
        } else {
            false
        }
        Logger.log(
            tag = "BaseControl",
            msg = "[${productId}] [${this::class.java.simpleName}] checkUpdate lastCheckTime=$lastCheckTime, interval =${abs(now - lastCheckTime)}, isTimeToUpdate=${isTimeToUpdate}"
        )
        if (isTimeToUpdate.not()) return
        // Stamped before the request, so a failing request still waits out the full interval.
        lastCheckTime = now
        control.f(false)
        Logger.log(
            tag = "BaseControl",
            msg = "[${productId}] [${this::class.java.simpleName}] checkUpdate productId of [$productId], checkUpdate fail!"
        )
    }

    fun getIdAndVersion(): Pair<String, Int> {
        return control.run {
            Pair(x, e.k())
        }
    }

    fun updateVersion(productId: String, version: Int) {
        // Versions for any other productId are ignored.
        if (this.productId == productId) {
            control.t(version)
        }
    }

    abstract fun createServiceMapper(): r6.d_2

    open fun release() {
        // Stops the pending update thread and clears the controller's caches and receiver
        control.run {
            // Pending messages are removed first; the thread and handler are cleared only while
            // the thread is alive.
            j?.let {
                it.removeMessages(1)
                k?.let { thread ->
                    if (thread.isAlive) {
                        k?.quit()
                        k = null
                        j = null
                    }
                }
            }
            d.clear()
            b_5.let {
                it.a.clear()
                it.b.clear()
                it.c.clear()
            }
            f.e()?.let {
                it.a_5.clear()
                it.c.clear()
            }
            // Nulled after unregistering, so a second release skips unregistering.
            h?.let {
                p.unregisterReceiver(it)
                h = null
            }
        }
    }
}
