package track

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

/**
 * The statistics SDK of one app id: its cloud config, whose event rules (keyed
 * "group_id") decide which events are kept and how they are sent, and its black list. No rules: every
 * event is kept.
 */
class TrackApi private constructor(@JvmField val appId: Long) {

    @JvmField
    val remoteConfig = RemoteConfig()

    class RemoteConfig {
        @JvmField
        val ruleHolder = RuleHolder()
    }

    class RuleHolder {
        @Volatile
        @JvmField
        var filterMap: Map<String, EventRuleEntity> = emptyMap()

        /** The cloud black list, keyed like the rules: events dropped, or keys stripped from them. */
        @Volatile
        @JvmField
        var blackMap: Map<String, EventBlackEntity> = emptyMap()
    }

    companion object {
        private val instances = HashMap<Long, TrackApi>()

        @JvmStatic
        @Synchronized
        fun getInstance(appId: Long): TrackApi = instances.getOrPut(appId) { TrackApi(appId) }
    }
}
