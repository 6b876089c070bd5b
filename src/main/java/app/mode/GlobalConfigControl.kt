package app.mode

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.GlobalConfigEntity

/**
 * Product "50351" with isRelease false regardless of isTest; isTest only selects the config key.
 */
internal class GlobalConfigControl(
    isTest: Boolean,

) : BaseControl(
    appId = -1,
    productId = "50351",
    isRelease = false
) {
    private val globalConfigKey: String = if (isTest) "TrackGlobalConfig3_test" else "TrackGlobalConfig3"

    private var globalConfigSub: a7.a_2? = null

    override fun getServiceClasses() = listOf(
        GlobalConfigEntity::class.java,
    )

    override fun release() {
        super.release()
        runCatching {
            globalConfigSub?.a()
            globalConfigSub = null
        }
    }

    override fun createServiceMapper(): r6.d_2 {
        return object : r6.d_2 {

            override fun a(service: Class<*>): Pair<String, Int> {
                // One entity class, so every service resolves to the same key.
                return Pair(globalConfigKey, 1)
            }
        }
    }
}
