/*
 * Control for the global tracking config: it uses one fixed product id whatever isTest is, and
 * isTest chooses only the config key.
 */
package app.mode

import cloudconfig.api.ServiceKeyResolver
import observable.Subscription
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity

internal class GlobalConfigControl(
    isTest: Boolean,

) : BaseControl(
    appId = -1,
    productId = "50351",
    isRelease = false
) {
    /**
     * isTest adds _test to the key, not to the product.
     */
    private val globalConfigKey: String = if (isTest) "TrackGlobalConfig3_test" else "TrackGlobalConfig3"

    private var globalConfigSub: Subscription? = null

    override fun getServiceClasses() = listOf(
        GlobalConfigEntity::class.java,
    )

    override fun release() {
        super.release()
        runCatching {
            globalConfigSub?.unsubscribe()
            globalConfigSub = null
        }
    }

    override fun createServiceMapper(): ServiceKeyResolver {
        return object : ServiceKeyResolver {

            override fun resolve(service: Class<*>): Pair<String, Int> {
                // Every service class, listed or not, resolves to this same key paired with 1.
                return Pair(globalConfigKey, 1)
            }
        }
    }
}
