package app.mode

/**
 * Fixed productId and isRelease false; isTest only picks the key.
 */
internal class GlobalDomainControl(
    appId: Long,
    isTest: Boolean,
) : BaseControl(
    appId = appId,
    productId = "global-domain_1281",
    isRelease = false
){

    /**
     * appId 42 gives "BUSINESS_42_DOMAIN_TEST" or "BUSINESS_42_DOMAIN".
     */
    private val globalDomainKey: String = if (isTest) String.format("BUSINESS_%s_DOMAIN_TEST", appId) else String.format("BUSINESS_%s_DOMAIN", appId)

    private var globalDomainSub: a7.a_2? = null

    override fun getServiceClasses() = listOf(
        o6.a_2::class.java
    )

    override fun createServiceMapper(): r6.d_2 {
        return object : r6.d_2 {

            override fun a(service: Class<*>): Pair<String, Int> {
                return Pair(globalDomainKey, 1)
            }
        }
    }
}
