/*
 * Holds one set of cloud configuration state in mutable fields that callers read and replace
 * directly: app and flexible config entities, app version and name strings, string-keyed event
 * rules and event blacklist maps, and an optional AreaHostEntity list. Only updateListeners starts
 * as null; every other field starts with an empty or default value.
 */
package app.cloudconfig2

import app.cloud.area.AreaHostEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

internal class CloudConfigHolder {
    var updateListeners: List<AreaHostEntity>? = null

    var appConfig = AppConfigEntity()

    var flexibleConfig = AppConfigFlexibleEntity()

    var appVersion = ""

    var appName = ""

    var eventRules: Map<String, EventRuleEntity> = emptyMap()

    var eventBlacklist: Map<String, EventBlackEntity> = emptyMap()
}
