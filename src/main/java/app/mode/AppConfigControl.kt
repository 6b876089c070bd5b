/*
 * Binds one app's cloud config product to the tracker's event-rule filter. The base class builds
 * the cloud instance lazily, and reading control in init builds it during construction. That build
 * calls back into getServiceClasses and createServiceMapper, whose resolver turns each entity
 * class into a per-app key. The init then subscribes to event rules and writes every update into
 * the record side's rule holder. For appId 42 with isTest true, the product is compass_42_test and
 * isRelease is false.
 */
package app.mode

import app.configstate.Adapter
import app.configstate.ConfigObservable
import checkupdate.QueryParams
import cloudconfig.api.ServiceKeyResolver
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import observable.Observable
import observable.Subscription
import track.TrackApi

internal class AppConfigControl(
    appId: Long,
    isTest: Boolean,
) : BaseControl(
    appId = appId,
    productId = if (isTest) String.format("compass_%s_test", appId) else String.format("compass_%s", appId),
    isRelease = isTest.not()
) {

    /**
     * The key fields sit above init because control.resolve there reads eventRuleKey; if they were
     * moved below it, that key would still be null. For example, appId 42 gives
     * BUSINESS_42_CONFIG.
     */
    private val appConfigKey: String = String.format("BUSINESS_%s_CONFIG", appId)

    private val appFlexibleConfigKey: String = String.format("BUSINESS_%s_CONFIG_FLEXIBLE", appId)

    private val banListKey = String.format("BUSINESS_%s_BanList_V3", appId)

    private val eventRuleKey = String.format("BUSINESS_%s_EventRule_V3", appId)

    private var eventRuleSub: Subscription? = null

    private var appConfigSub: Subscription? = null

    private var appFlexibleConfigSub: Subscription? = null

    private var blackEntitySub: Subscription? = null

    init {
        // The cloud's event rules (a database config) go to the record side's filter, keyed
        // "group_id" as it looks them up; the config's type is the one its key resolves with.
        val (key, type) = control.resolve(EventRuleEntity::class.java)
        control.getConfigEntity(key).configType = type
        val types = listOf(List::class.java, List::class.java, EventRuleEntity::class.java)
        eventRuleSub = ConfigObservable<EventRuleEntity>(control, key)
            .query<Observable<List<EventRuleEntity>>>(QueryParams(key, types), Adapter.DEFAULT)
            .subscribe({ rules -> TrackApi.getInstance(appId).remoteConfig.ruleHolder.filterMap = rules.associateBy { it.eventType } }, null)
    }

    override fun getServiceClasses() = listOf(
        EventRuleEntity::class.java,
        AppConfigEntity::class.java,
        EventBlackEntity::class.java
    )

    override fun release() {
        super.release()
        // runCatching keeps an unsubscribe failure from escaping release, and nulling the fields
        // afterwards means a second release finds nothing to cancel.
        runCatching {
            eventRuleSub?.unsubscribe()
            appConfigSub?.unsubscribe()
            appFlexibleConfigSub?.unsubscribe()
            blackEntitySub?.unsubscribe()
            eventRuleSub = null
            appConfigSub = null
            appFlexibleConfigSub = null
            blackEntitySub = null
        }
    }

    override fun createServiceMapper(): ServiceKeyResolver {
        return object : ServiceKeyResolver {

            override fun resolve(service: Class<*>): Pair<String, Int> {
                return when (service) {
                    // Each mapped class gets its per-app key paired with 1, which init stores as
                    // the event rule config's configType. The flexible entity resolves here even
                    // though getServiceClasses does not list it.
                    EventRuleEntity::class.java -> Pair(eventRuleKey, 1)
                    AppConfigEntity::class.java -> Pair(appConfigKey, 1)
                    AppConfigFlexibleEntity::class.java -> Pair(appFlexibleConfigKey, 1)
                    EventBlackEntity::class.java -> Pair(banListKey, 1)
                    else -> {
                        Pair("", 1)
                    }
                }
            }
        }
    }
}
