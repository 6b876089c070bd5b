/*
 * Control for one app's domain config under a fixed product; release is inherited, so it only
 * releases the cloud instance.
 */
package app.mode

import app.cloud.area.AreaHostEntity
import cloudconfig.api.ServiceKeyResolver
import observable.Subscription

internal class GlobalDomainControl(
    appId: Long,
    isTest: Boolean,
) : BaseControl(
    appId = appId,
    productId = "global-domain_1281",
    isRelease = false
){

    /**
     * appId 42 gives BUSINESS_42_DOMAIN, or BUSINESS_42_DOMAIN_TEST when isTest is set, and the
     * resolver returns this key for every class.
     */
    private val globalDomainKey: String = if (isTest) String.format("BUSINESS_%s_DOMAIN_TEST", appId) else String.format("BUSINESS_%s_DOMAIN", appId)

    private var globalDomainSub: Subscription? = null

    override fun getServiceClasses() = listOf(
        AreaHostEntity::class.java
    )

    override fun createServiceMapper(): ServiceKeyResolver {
        return object : ServiceKeyResolver {

            override fun resolve(service: Class<*>): Pair<String, Int> {
                return Pair(globalDomainKey, 1)
            }
        }
    }
}
